/*
 * Inflates the about screen and fills two text views. One shows the current-version label followed
 * by the installed version name; the other shows the organization name from the guide module.
 */
package com.dradador.module.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.main.BaseFragment;

/**
 * About: the app's name, the installed version and the organization.
 */
public class AboutFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching, as onCreateView requires; the fragment manager adds the view
		// itself.
		View view = inflater.inflate(R.layout.about_layout, container, false);
		((TextView) view.findViewById(R.id.about_version)).setText(
				getString(R.string.setting_currentVersion) + App.getLocalVersionName());
		((TextView) view.findViewById(R.id.about_org)).setText(App.getGuideModule().getOrgName());
		return view;
	}
}
