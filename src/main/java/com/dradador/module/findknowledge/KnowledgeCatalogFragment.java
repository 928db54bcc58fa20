/*
 * Lists root catalog names from a request whose result arrives on the handler. Each view build
 * makes a new adapter, fills it from any roots already held, then starts a fresh request. roots
 * and the adapter keep the same order, so a tap on row n opens roots[n]'s ID.
 */
package com.dradador.module.findknowledge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.findknowledge.domain.Catalog;
import com.dradador.module.findknowledge.request.GetAllKnowledgeCatalogs;
import com.dradador.module.main.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's top-level catalogs; a tap opens CatalogKnowledgeActivity (extra id).
 */
public class KnowledgeCatalogFragment extends BaseFragment {

	private final List<Catalog> roots = new ArrayList<Catalog>();
	private ArrayAdapter<String> adapter;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 10 carries the root list; roots is replaced first and the adapter refilled from
			// it, so both stay in the same order.
			case 10:
				roots.clear();
				roots.addAll((List<Catalog>) msg.obj);
				// Without an adapter the roots are only stored, and onCreateView copies them in
				// later.
				if (adapter != null) {
					adapter.clear();
					for (Catalog c : roots) {
						adapter.add(c.CatalogName);
					}
				}
				break;
			// Codes -2 and -18 both show the network error, -19 shows the server error, and any
			// other code is ignored.
			case -2:
			case -18:
				Toast.makeText(App.getInstance(), R.string.error_network, Toast.LENGTH_SHORT).show();
				break;
			case -19:
				Toast.makeText(App.getInstance(), R.string.error_server, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		adapter = new ArrayAdapter<String>(getActivity(), R.layout.course_catalog_item, R.id.catalog_name);
		for (Catalog c : roots) {
			adapter.add(c.CatalogName);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), CatalogKnowledgeActivity.class);
				intent.putExtra("id", roots.get(position).ID);
				startActivity(intent);
			}
		});
		// Started after the adapter exists, so the reply fills this view's adapter.
		new GetAllKnowledgeCatalogs(handler).start();
		return listView;
	}
}
