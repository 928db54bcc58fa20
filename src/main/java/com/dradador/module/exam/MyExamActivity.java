/*
 * Tabbed exam screen. getFragments and getTabs return arrays of the same length in matching order:
 * uncompleted, completed and open exams. onCreate sets the title from getActivityTitle after the
 * base has run.
 */
package com.dradador.module.exam;

import android.os.Bundle;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.BaseTabViewpagerActivity;
import com.dradador.module.main.BaseFragment;

public class MyExamActivity extends BaseTabViewpagerActivity {

    @Override
    public BaseFragment[] getFragments() {
        return new BaseFragment[] { new UnCompleteExamFragment(), new CompleteExamFragment(), new OpenExamFragment()};
    }

    @Override
    public String[] getTabs() {
        return new String[] { getString(R.string.Uncompleted),
                getString(R.string.Completed) , getString(R.string.Open_evaluation)};
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.nav_myExam);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getActivityTitle());

    }

}
