/*
 * Hosts three tabs for the user's questions, answers and questions waiting for an answer. A radio
 * group picks the tab, and each check creates a new list fragment that replaces whatever is in the
 * container through the child fragment manager. The container always opens on the questions tab
 * each time the view is created, whichever button the layout marks as checked.
 */
package com.dradador.module.askbar;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dradador.elearning.zte.R;
import com.dradador.module.main.BaseFragment;

public class MyAskParentFragment extends BaseFragment implements View.OnClickListener
{
	private View mView;
	private RadioGroup menugroup;
	private RadioButton radio_myask, radio_waitanswer, radio_myanswer;
	private Handler handler = new Handler()
	{
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.myasklayout, container, false);
		menugroup = (RadioGroup) mView.findViewById(R.id.menugroup);
		radio_myask = (RadioButton) mView.findViewById(R.id.radio_myask);
		radio_myanswer = (RadioButton) mView.findViewById(R.id.radio_myanswer);
		radio_waitanswer = (RadioButton) mView.findViewById(R.id.radio_waitanswer);
		menugroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				BaseFragment result = null;
				// Any checked id other than the three buttons leaves result null, so the current
				// child stays in place.
				switch (checkedId)
				{
				case R.id.radio_myask:
					result = new MyAskFragment();
					break;
				case R.id.radio_myanswer:
					result = new MyAnswerFragment();
					break;
				case R.id.radio_waitanswer:
					result = new MyWaitAnswerFragment();
					break;
				}
				if (result != null)
				{
					getChildFragmentManager().beginTransaction().replace(R.id.container, result).commit();
				}
			}
		});
		// Runs on every view creation, so going back to this screen resets it to a new questions
		// list rather than keeping the last tab.
		getChildFragmentManager().beginTransaction().replace(R.id.container, new MyAskFragment()).commit();
		return mView;
	}

	@Override
	public void onClick(View v)
	{

	}
}
