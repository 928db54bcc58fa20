/*
 * Base fragment that re-applies the saved app language before creation, turns on options menus,
 * and can show a blocking loading spinner. On detach it clears the framework's private child
 * fragment manager by reflection. It also serves as a TipBar key listener, keyed by its runtime
 * class name.
 */
package com.dradador.module.main;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

import com.dradador.android.widget.TipBar;
import com.dradador.elearning.zte.R;
import com.dradador.module.util.CommonUtil;
import com.dradador.module.util.Mylog;

import java.lang.reflect.Field;

public class BaseFragment extends Fragment implements TipBar.TipKeyListener {
	/**
	 * Unless a subclass reassigns it, TAG holds BaseFragment's own name, while getKey returns the
	 * actual subclass name.
	 */
	protected String TAG =  BaseFragment.class.getName();
	protected ProgressDialog progress;
	protected static LinearLayout.LayoutParams LAYOUT_PARAMS = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

	public String getName() {
		return TAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The language is applied before super.onCreate runs, ahead of any view creation in this
		// fragment.
		setHasOptionsMenu(true);
		setHistoryLanguage();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	protected void iniProgress() {
		// Each call builds and shows a new dialog and overwrites the field; a touch outside cannot
		// dismiss it, so the caller must dismiss progress itself.
		progress = new ProgressDialog(getActivity(), 0);
		progress.setIndeterminate(true);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setMessage(getString(R.string.loading));
		progress.setCanceledOnTouchOutside(false);
		progress.show();
	}

	@Override
	public void onDetach() {
		super.onDetach();

		try {
			// If the support library has no field of this name, the lookup fails and the wrapping
			// RuntimeException makes the detach crash.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getKey() {
		return getClass().getName();
	}
	
    //设置历史语言,默认是系统语言 (2: 英文, 1: 中文)
  	private void setHistoryLanguage(){
		 // getHistoryLanguage is read again for the second branch, and getSystemLanguage again for
		 // the log message.
		 if(CommonUtil.getHistoryLanguage(getActivity())==2){
		 	CommonUtil.changeAndRecordAppLanguage("en");
		 	Mylog.getIns().i("多语言: 设置为历史语言~en");
		 }else if(CommonUtil.getHistoryLanguage(getActivity())==1){
		 	CommonUtil.changeAndRecordAppLanguage("zh_CN");
		 	Mylog.getIns().i("多语言: 设置为历史语言~zn");
		 }else{
		 	CommonUtil.changeAndRecordAppLanguage(CommonUtil.getSystemLanguage());
		 	Mylog.getIns().i("多语言: 设置为历史语言~"+CommonUtil.getSystemLanguage());
		 }
	}
}
