/*
 * Home-page ad banner: one ImageView showing the ad image, whose click acts on the ad's AdType.
 * Type "1" opens the body as a URL in AdLinkActivity and "2" shows it as HTML in AdHtmlActivity.
 * Type "3" parses the body as a Knowledge JSON and plays it, and "4" builds a login URL that leads
 * to the live class page. The image is chosen once in onCreateView, but the click handler reads
 * the ad field at click time.
 */
package com.dradador.module.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradador.common.ImageModule;
import com.dradador.common.util.JsonUtils;
import com.dradador.common.util.StringUtils;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.Global;
import com.dradador.module.findknowledge.domain.Knowledge;
import com.dradador.module.home.domain.Ad;
import com.dradador.module.main.BaseFragment;
import com.dradador.module.play.PlayKnowledgeListHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页广告
 * 
 */
@SuppressLint("HandlerLeak")
public class HomeAdFragment extends BaseFragment {
	/**
	 * Starts as an empty Ad so onCreateView works even if setAd was never called.
	 */
	private Ad ad = new Ad();
	private ImageView ivContent;
	private Context activity;
	private LayoutInflater layoutInflater;
	private ImageModule imageModule = App.getImageModule();

	/**
	 * Call before onCreateView for the image to match. A later call changes only what a click
	 * does.
	 */
	public void setAd(Ad ad) {
		this.ad = ad;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		layoutInflater = inflater;
		ivContent = (ImageView) layoutInflater.inflate(
				R.layout.home_ad_layout, null);
		imageModule.displayImageWithDefault(ad.AdImage, ivContent,
				R.drawable.home_top);

		ivContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any AdType other than "1" to "4", including null, makes the click do nothing.
				if (StringUtils.equals(ad.AdType, "1")) {
					Intent intent = new Intent(activity, AdLinkActivity.class);
					intent.putExtra("url", ad.AdBody);
					activity.startActivity(intent);
				} else if (StringUtils.equals(ad.AdType, "2")) {
					Intent intent = new Intent(activity, AdHtmlActivity.class);
					intent.putExtra("body", ad.AdBody);
					activity.startActivity(intent);
				} else if (StringUtils.equals(ad.AdType, "3")) {
					Knowledge item = (Knowledge) JsonUtils.fromJson(ad.AdBody, Knowledge.class);
					// A null result from fromJson skips playback silently.
					if (item != null) {
						int sourcetype = 0;

						// sourcetype is 3 only for KnowledgeType 6 with FileType 12, and 0 for
						// every other item.
						if (item.KnowledgeType == 6 && item.FileType == 12) {
							sourcetype = 3;
						}
						PlayKnowledgeListHelper mHelper = new PlayKnowledgeListHelper(activity);
						mHelper.playKnowledge(activity, item.ID,
								item.KnowledgeType, item.FileType,
								item.KnowledgeFileUrl, item.Title,
								item.ImageUrl, item.HttpServerFilePath,
								item.CreateDate, item.CreateUserName,
								item.ViewUrl,sourcetype,item.IsSupportH5);
					}
				}else if (StringUtils.equals(ad.AdType, "4")) {//直播课堂
					Intent intent = new Intent(activity, NewLiveClassActivity.class);
					try {
						JSONObject obj = new JSONObject(ad.AdBody);
						String viewurl = obj.getString("ViewUrl");
						// The body's ViewUrl is inserted as-is as the from parameter. For example,
						// ViewUrl "/live/1" ends the URL with "&from=/live/1".
						String url  = String.format(Global.getProperty("h5")+"/Common/MobileLogin.ashx?name=%s&orgcode=%s&from=%s", App.getPrefModule().getAccountID(), App.getPrefModule().getOrgCode(), viewurl);
						intent.putExtra("url", url);
						intent.putExtra("title", "直播课堂");
						activity.startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

		return ivContent;
	}
}
