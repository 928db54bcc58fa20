/*
 * Holds the search box and swaps a fresh result fragment into the subcontainer whenever a search
 * runs. The query is kept in the static searchKey, which the result fragment reads when it builds
 * its request, so search() must set the key before switchFragment() runs. The Enter key and the
 * search icon both start a search. The key lasts until onDestroy clears it, and onActivityCreated
 * puts it back into the box and shows results at once.
 */
package com.dradador.module.search;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradador.android.widget.ClearableEditText;
import com.dradador.common.util.StringUtils;
import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsActivity;
import com.dradador.module.main.BaseFragment;

public class SearchFragment extends BaseFragment implements View.OnKeyListener{
	private View view;
	private ClearableEditText searchEdit;
	private AbsActivity activity;
	private ImageView searchBtn;
	/**
	 * Static so FindKnowledgeSubFragment can read it without arguments; in this file only search()
	 * and onDestroy write it.
	 */
	public static String searchKey;
	private ActionBar actionBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		
		initView(inflater, container);
		
        activity = (AbsActivity) getActivity();
		actionBar = activity.getSupportActionBar();

		return view;
	}
	
	@Override
	public void onDestroy() {
		// Clearing the shared key makes a later search screen start empty instead of repeating
		// this query.
		searchEdit.setText("");
		searchKey = "";
		super.onDestroy();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Results load right away even when no key is stored, because switchFragment runs in both
		// cases.
		if (!StringUtils.isEmpty(searchKey)) {
			searchEdit.setText(searchKey);
		}
		switchFragment();
		super.onActivityCreated(savedInstanceState);
	}
	
	private void initView(LayoutInflater inflater, ViewGroup container){
		view = inflater.inflate(R.layout.findknowledge_courselayout, container, false);
		
		searchBtn = (ImageView)view.findViewById(R.id.searchbtn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		
		searchEdit = (ClearableEditText)view.findViewById(com.dradador.R.id.edit_search);
		searchEdit.setOnKeyListener(this);
	}

	private FindKnowledgeSubFragment showFindKnowledge() {
		FindKnowledgeSubFragment fragment = new FindKnowledgeSubFragment();
	    return fragment;
	}

	private void switchFragment() {
		BaseFragment fragment = showFindKnowledge();
		// Once the fragment is detached there is no activity to supply a fragment manager, so the
		// swap is skipped.
		if (getActivity() == null)
			return;
		FragmentManager fm = getActivity().getSupportFragmentManager();
		fm.beginTransaction().replace(R.id.subcontainer, fragment).commit();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean isAction = false;
		// 回车键按下时消费该事件
		if(KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN){
			search();
			isAction = true;
		}
		return isAction;
	}

	private void search(){
		// The text is trimmed, so "  java " searches for "java" and an all-blank box becomes an
		// empty key.
		searchKey = searchEdit.getText().toString().trim();
		switchFragment();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
        case android.R.id.home:
        	// Home closes the whole activity rather than popping a fragment.
        	getActivity().finish();
        	return true;
		default:
        	break;
        }
		return super.onOptionsItemSelected(item);
	} 
}
