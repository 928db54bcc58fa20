/*
 * Hosts the favorites list by setting the base layout and title, then putting a
 * MyFavoriteListFragment into the layout's content container.
 */
package com.dradador.module.myfavorite;

import android.os.Bundle;

import com.dradador.elearning.zte.R;
import com.dradador.module.main.BaseActivity;

public class MyFrvoriteActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle bundle) {

		super.onCreate(bundle);

		// The layout must be set before the transaction, so that layout_content exists.
		setContentView(R.layout.base_layout);

		setTitle(R.string.nav_myfavorite);

		// Shows MyFavoriteListFragment in the base layout's content container.
		getSupportFragmentManager().beginTransaction().replace(com.dradador.R.id.layout_content, new MyFavoriteListFragment()).commit();
	};

}
