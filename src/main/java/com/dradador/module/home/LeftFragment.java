/*
 * Side menu with seven fixed category rows. Each row opens CatalogKnowledgeActivity for the
 * catalog at a fixed index in the static NewGetAllKnowledgeCatalogs.list. onActivityCreated starts
 * the catalog request, whose handler reports back by message code. Code 10 copies the first seven
 * catalog names from the static list into the row labels and then rebuilds currentMaps from the
 * message's catalog list. The network and server error codes show a toast. Rows and labels are
 * bound by index alone, so row n always means the nth list entry.
 */
package com.dradador.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.excellent.request.NewGetAllKnowledgeCatalogs;
import com.dradador.module.findknowledge.CatalogKnowledgeActivity;
import com.dradador.module.findknowledge.domain.Catalog;
import com.dradador.module.main.BaseFragment;
import com.dradador.module.util.ScreenUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeftFragment extends BaseFragment implements View.OnClickListener {
	private RelativeLayout rl_WuXian, rl_YouXian, rl_HeXinWang, rl_YunJisuan,
			rl_GuanLi, rl_ZhongXin,rl_VIP;
	private View view;
	private ImageView imageView;

	/**
	 * Maps a catalog name to its catalog, holding only names from a fixed set. A repeated name
	 * keeps the last catalog seen. The map is cleared before each rebuild.
	 */
	private Map<String, Catalog> currentMaps = new HashMap<String, Catalog>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.left_fragment, null);
		rl_WuXian = (RelativeLayout) view.findViewById(R.id.left_wuxian);
		rl_YouXian = (RelativeLayout) view.findViewById(R.id.left_youxian);
		rl_HeXinWang = (RelativeLayout) view.findViewById(R.id.left_hexinwang);
		rl_YunJisuan = (RelativeLayout) view.findViewById(R.id.left_yunjisuan);
		rl_GuanLi = (RelativeLayout) view.findViewById(R.id.left_guanli);
		rl_ZhongXin = (RelativeLayout) view.findViewById(R.id.left_zhongxin);
		rl_VIP = (RelativeLayout) view.findViewById(R.id.left_vip);
		rl_WuXian.setOnClickListener(this);
		rl_YouXian.setOnClickListener(this);
		rl_HeXinWang.setOnClickListener(this);
		rl_YunJisuan.setOnClickListener(this);
		rl_GuanLi.setOnClickListener(this);
		rl_ZhongXin.setOnClickListener(this);
		rl_VIP.setOnClickListener(this);
		imageView = (ImageView) view.findViewById(R.id.leftfragment_top);
		//设置自适应的高度
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)imageView.getLayoutParams();
		int screenWidth = ScreenUtil.getScreenWidth(getActivity());
		layoutParams.height = (int) (screenWidth*0.54);
		imageView.setLayoutParams(layoutParams);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refreshData();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getActivity(),
				CatalogKnowledgeActivity.class);

		switch (v.getId()) {

		case R.id.left_wuxian:
			// Each case reads a fixed index from 0 to 6, so the static list must hold at least
			// seven entries when a row is tapped, or get throws IndexOutOfBoundsException.
			intent.putExtra("id", NewGetAllKnowledgeCatalogs.list.get(0).ID);
			getActivity().startActivity(intent);
			break;
		case R.id.left_youxian:
			intent.putExtra("id", NewGetAllKnowledgeCatalogs.list.get(1).ID);
			getActivity().startActivity(intent);
			break;
		case R.id.left_hexinwang:
			intent.putExtra("id", NewGetAllKnowledgeCatalogs.list.get(2).ID);
			getActivity().startActivity(intent);
			break;
		case R.id.left_yunjisuan:
			intent.putExtra("id", NewGetAllKnowledgeCatalogs.list.get(3).ID);
			getActivity().startActivity(intent);
			break;
		case R.id.left_guanli:
			intent.putExtra("id", NewGetAllKnowledgeCatalogs.list.get(4).ID);
			getActivity().startActivity(intent);
			break;
		case R.id.left_zhongxin:
			intent.putExtra("id", NewGetAllKnowledgeCatalogs.list.get(5).ID);
			getActivity().startActivity(intent);
			break;
		case R.id.left_vip:
			intent.putExtra("id", NewGetAllKnowledgeCatalogs.list.get(6).ID);
			getActivity().startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void refreshData() 
	{
		NewGetAllKnowledgeCatalogs request = new NewGetAllKnowledgeCatalogs(
				handler);
		request.start();
	}

	/**
	 * Built while the fragment is constructed, so messages are handled on that thread's looper.
	 */
	private Handler handler = new Handler() 
	{
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) 
		{
			List<Catalog> result = null;
			switch (msg.what) {
			// Labels are filled from the static list rather than from msg.obj, so the list needs
			// seven entries by the time code 10 arrives. The view field must already be inflated.
			case 10: {
				result = (List<Catalog>) msg.obj;
				TextView view1 = (TextView) view.findViewById(R.id.text1);
				view1.setText(NewGetAllKnowledgeCatalogs.list.get(0).CatalogName);

				TextView view2 = (TextView) view.findViewById(com.dradador.R.id.text2);
				view2.setText(NewGetAllKnowledgeCatalogs.list.get(1).CatalogName);

				TextView view3 = (TextView) view.findViewById(R.id.text3);
				view3.setText(NewGetAllKnowledgeCatalogs.list.get(2).CatalogName);

				TextView view4 = (TextView) view.findViewById(R.id.text4);
				view4.setText(NewGetAllKnowledgeCatalogs.list.get(3).CatalogName);

				TextView view5 = (TextView) view.findViewById(R.id.text5);
				view5.setText(NewGetAllKnowledgeCatalogs.list.get(4).CatalogName);

				TextView view6 = (TextView) view.findViewById(R.id.text6);
				view6.setText(NewGetAllKnowledgeCatalogs.list.get(5).CatalogName);

				TextView view7 = (TextView) view.findViewById(R.id.text7);
				view7.setText(NewGetAllKnowledgeCatalogs.list.get(6).CatalogName);

				break;

			}

			case 2: {
				Toast.makeText(App.getInstance(), R.string.net_type_mobile,
						Toast.LENGTH_SHORT).show();
				// Returns before the clear below, so currentMaps keeps its earlier entries.
				return;
			}
			case -18: {
				Toast.makeText(App.getInstance(), R.string.error_network,
						Toast.LENGTH_SHORT).show();
				break;
			}
			case -19: {
				Toast.makeText(App.getInstance(), R.string.error_server,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}

			// The error codes and unknown codes reach here with result still null, so the map is
			// left empty.
			currentMaps.clear();
			// 请求失败时没有目录数据
			if (result == null) {
				return;
			}
			for (Catalog catalog : result) {

				// "管理与素养" matches by substring and the other names by exact equality. CatalogName
				// must be non-null, because equals is called on it.
				if (catalog.CatalogName.equals("无线技术")||catalog.CatalogName.equals("有线技术")
						||catalog.CatalogName.equals("核心网技术")||catalog.CatalogName.equals("云计算及IT技术")
						||catalog.CatalogName.contains("管理与素养")||catalog.CatalogName.equals("中兴认证")
						||catalog.CatalogName.equals("VIP专区")||catalog.CatalogName.equals("管理咨询")) {
					currentMaps.put(catalog.CatalogName, catalog);
					Log.i("test001",catalog.CatalogName);

				}
			}

		}
	};
}
