/*
 * Hosts a LoginFragment inside the shared base layout. The action-bar up button is shown only when
 * the guide module reports a reset; pressing it returns to GuideActivity and closes this screen.
 */
package com.dradador.module.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.guide.GuideActivity;
import com.dradador.module.guide.GuideModule;
import com.dradador.module.main.BaseActivity;

public class LoginActivity extends BaseActivity {
	private GuideModule guideModule = App.getGuideModule();
	private LoginFragment loginFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        if (guideModule.isReset()){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
		
		setContentView(R.layout.base_layout);
        App.getGuideModule().getOrgName();
        setTitle(com.dradador.R.string.app_name);

		loginFragment = new LoginFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(com.dradador.R.id.layout_content, loginFragment);
		ft.commit();
	}

    @Override
    public void onAttachedToWindow() {
        // Returns without calling the superclass, so the base window-attach handling does not run
        // for this screen.
        return;
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent intent = new Intent(this, GuideActivity.class);
			startActivity(intent);
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent() calls see the latest launch data rather
        // than the one the activity was created with.
        setIntent(intent);
    }
}
