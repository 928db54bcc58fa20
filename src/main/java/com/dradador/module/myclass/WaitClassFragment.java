/*
 * Paged list of classes that have not started yet. Each page is fetched through GetMyClassRequest
 * with the status "Planned" and shown with MyClassAdapter, and both share the fragment's mhandler.
 * A click on a row builds three web addresses for that class and opens MyClassDetailActivity,
 * which shows them as tabs.
 */
package com.dradador.module.myclass;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dradador.module.App;
import com.dradador.module.Global;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.PaginationFragment;
import com.dradador.module.common.URLUtil;
import com.dradador.module.myclass.adapter.MyClassAdapter;
import com.dradador.module.myclass.domain.MyClassBean;
import com.dradador.module.myclass.request.GetMyClassRequest;
import com.dradador.module.util.CommonUtil;

@SuppressWarnings("deprecation")
public class WaitClassFragment extends PaginationFragment<MyClassBean>
{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void sendRequest(int pageindex)
	{
		// The page index from PaginationFragment is passed through unchanged, and the request
		// replies through mhandler.
		GetMyClassRequest getMyClassReq = new GetMyClassRequest(URLUtil.URL_GETMYCLASS, mhandler, "Planned", pageindex);
		getMyClassReq.start();
	}

	@Override
	public AbsAdapter<MyClassBean> getAdapter()
	{
		return new MyClassAdapter(getActivity(), mhandler);
	}

	@Override
	public int getType()
	{
		return 0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent(getActivity(), MyClassDetailActivity.class);
		// The list index is position minus one, so a click at position 1 opens list item 0.
		String classid = list.get(position - 1).ID;
		// All three addresses share one shape and differ only in their page: h5 base, common path,
		// MobileLoginNew.ashx with account ID and org code, then the from path, the page and the
		// class ID. The extra keys must match the ones MyClassDetailActivity reads.
		String detail = String.format("%1$s"+CommonUtil.getCommon()+"/MobileLoginNew.ashx?name=%2$s&orgcode=%3$s&"+CommonUtil.getFrom()+"/apps/class/classviewdetailsphone.htm&ID=%4$s", Global.getProperty("h5"), App.getPrefModule().getAccountID(), App.getPrefModule().getOrgCode(), classid);
		intent.putExtra("detail", detail);
		String teacher = String.format("%1$s"+CommonUtil.getCommon()+"/MobileLoginNew.ashx?name=%2$s&orgcode=%3$s&"+CommonUtil.getFrom()+"/apps/class/classviewdetailsteacher.htm&ID=%4$s", Global.getProperty("h5"), App.getPrefModule().getAccountID(), App.getPrefModule().getOrgCode(), classid);
		intent.putExtra("teacher", teacher);
		String course = String.format("%1$s"+CommonUtil.getCommon()+"/MobileLoginNew.ashx?name=%2$s&orgcode=%3$s&"+CommonUtil.getFrom()+"/apps/class/classviewdetailscourse.htm&ID=%4$s", Global.getProperty("h5"), App.getPrefModule().getAccountID(), App.getPrefModule().getOrgCode(), classid);
		intent.putExtra("course", course);

		// The three built addresses are logged at error level under the tag english.
		Log.e("english", "5url=" + detail);
		Log.e("english", "6url=" + teacher);
		Log.e("english", "7url=" + course);

		startActivity(intent);
	}

}
