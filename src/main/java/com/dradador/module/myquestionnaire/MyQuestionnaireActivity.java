/*
 * Sets up a two-tab pager screen for the user's questionnaires. The base tab activity takes its
 * fragment and tab-title arrays from the overrides here, and onCreate sets the window title once
 * the base setup has run.
 */
package com.dradador.module.myquestionnaire;

import android.os.Bundle;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.BaseTabViewpagerActivity;
import com.dradador.module.main.BaseFragment;

public class MyQuestionnaireActivity extends BaseTabViewpagerActivity {

    @Override
    public BaseFragment[] getFragments() {

        // Kept in the same order as getTabs, so each fragment sits at the same index as its tab
        // title: the uncomplete list at 0 and the complete list at 1.
        BaseFragment[] fragments = new BaseFragment[]{new UncompleteQuestionnaireFragment(),
                new completeQuestionnaireFragment()};
        return fragments;
    }

    @Override
    public String[] getTabs() {

        String[] tabs = new String[]{getString(R.string.Can_participate),
                getString(R.string.Participating_in)};
        return tabs;

    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.nav_myquestionnaire);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getActivityTitle());
    }
}
