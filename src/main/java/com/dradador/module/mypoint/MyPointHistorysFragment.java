/*
 * Builds the "my credits" screen. Its header shows the user's level, this month's and this year's
 * study scores and the yearly obligatory credit. Below the header it places a
 * MyPointHistorysListFragment into the listfragment container. All header values are read once
 * from the UserProfile singleton when the view is created, so they do not refresh while the
 * fragment is shown.
 */
package com.dradador.module.mypoint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.account.domain.UserProfile;
import com.dradador.module.main.BaseFragment;

import java.text.NumberFormat;

public class MyPointHistorysFragment extends BaseFragment {
	private View view;
	private TextView userlevel;
	private TextView monthpoint;
	private TextView yearpoints;
	private TextView thisyearpoints;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.myintegral_layout, container, false);
        // Uses the activity's fragment manager. commit is asynchronous, so the replace runs after
        // this view has been returned and attached, and R.id.listfragment can be found by then.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.listfragment, new MyPointHistorysListFragment()).commit();
        userlevel= (TextView) view.findViewById(R.id.userlevel);
        // 当月学分
        monthpoint = (TextView) view.findViewById(R.id.monthpoint);
        yearpoints = (TextView) view.findViewById(R.id.yearpoints);
        thisyearpoints = (TextView) view.findViewById(R.id.thisyearpoints);
        // Locale-aware output with at most two decimals, for example 3.14159 shows as "3.14" and
        // 1234.5 as "1,234.5" in an English locale.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        UserProfile profile = UserProfile.getInstance();
        // With no profile the four views keep whatever text and drawable the layout gives them.
        if (profile != null) {
            monthpoint.setText(nf.format(profile.MonthStudyScore) + "");
            yearpoints.setText(nf.format(profile.YearStudyScore) + "");
            // Printed raw through string concatenation, without the two-decimal formatting used
            // for the other scores.
            thisyearpoints.setText("" + profile.YearObligatoryCredit);
            // The level icon sits to the left of the text; the zeros mean no drawable on the other
            // three sides.
            userlevel.setCompoundDrawablesWithIntrinsicBounds(profile.getUserClassLevelRes(), 0, 0, 0);
            userlevel.setText(profile.UserClassLevelName());
        }
        return view;
    }
}
