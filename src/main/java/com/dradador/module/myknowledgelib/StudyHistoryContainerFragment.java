/*
 * Hosts the study history list: it inflates the shared list container and, on each onCreateView,
 * replaces the content area with a new StudyHistoryListFragment in the child fragment manager.
 */
package com.dradador.module.myknowledgelib;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dradador.elearning.zte.R;
import com.dradador.module.main.BaseFragment;

public class StudyHistoryContainerFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listcontainer, container, false);
		LinearLayout lineartop= (LinearLayout)view.findViewById(R.id.lineartop);
		// API levels 9 through 13 inclusive get zero padding on the top bar.
		if (Build.VERSION.SDK_INT >= 9 && Build.VERSION.SDK_INT < 14) {
			lineartop.setPadding(0, 0, 0, 0);
		}
		//添加fragment
		getChildFragmentManager().beginTransaction().replace(R.id.containerlayout, new StudyHistoryListFragment()).commit();
		return view;
	}
	
	
	
}
