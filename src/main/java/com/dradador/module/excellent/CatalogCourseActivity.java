/*
 * Hosts a stack of catalog course fragments in layout_content. The first level comes from the
 * catalog whose id is in the launch intent, and changeFragment pushes each deeper level onto the
 * back stack. The home button pops one level at a time and finishes the activity only when no
 * entry is left on the stack.
 */
package com.dradador.module.excellent;

import android.os.Bundle;
import android.view.MenuItem;

import com.dradador.elearning.zte.R;
import com.dradador.module.findknowledge.CatalogManager;
import com.dradador.module.findknowledge.domain.Catalog;
import com.dradador.module.main.BaseActivity;

public class CatalogCourseActivity extends BaseActivity {

	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_layout);

		id = getIntent().getStringExtra("id");
		// A recreated activity gets its levels back from the fragment manager.
		if (savedInstanceState == null) {
			CatalogCourseFragment fg = new CatalogCourseFragment();
			// setCatalog must run before the commit so the fragment has its catalog when its view
			// is created.
			fg.setCatalog(CatalogManager.getCatalog(id));
			getSupportFragmentManager().beginTransaction()
					.replace(com.dradador.R.id.layout_content, fg).commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void changeFragment(Catalog catalog) {
		CatalogCourseFragment fg = new CatalogCourseFragment();
		fg.setCatalog(catalog);
		getSupportFragmentManager().beginTransaction()
				.replace(com.dradador.R.id.layout_content, fg).addToBackStack(null).commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// r starts as true so the home case reports the item as handled; other items defer to the
		// base.
		boolean r = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				finish();
			} else {
				getSupportFragmentManager().popBackStack();
			}

			break;

		default:
			r = super.onOptionsItemSelected(item);
			break;
		}

		return r;
	}
}
