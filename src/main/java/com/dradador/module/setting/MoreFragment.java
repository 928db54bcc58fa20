/*
 * Builds the account screen: a header with the user's photo, name, position and counts, a row of
 * shortcut tiles, and two lists of menu entries. An instance initializer fills list1 with entries
 * that each open an activity class, and list2 with entries that each carry their own click
 * listener. initView binds each list to a MoreAdapter, and the item handlers index back into the
 * same list by position. clipsuccess uploads a cropped picture on a worker thread and hands the
 * result to mHandler, which updates the header. The unread message badge is refreshed on resume
 * and on every notifyMsg while the fragment is registered with JpushMessageModule.
 */
package com.dradador.module.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.android.widget.CircleImageView;
import com.dradador.common.CommonException;
import com.dradador.common.ImageModule;
import com.dradador.common.PrefModule;
import com.dradador.common.util.HttpUtils;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.Global;
import com.dradador.module.account.domain.UserProfile;
import com.dradador.module.home.TrainComplexActivity;
import com.dradador.module.msg.JpushMessageModule;
import com.dradador.module.msg.JpushMessageModule.JpushMsgListener;
import com.dradador.module.msg.NewMessageListActivity;
import com.dradador.module.mypoint.MyPointHistorysActivity;
import com.dradador.module.pic.AbsPictureFragment;
import com.dradador.module.play.MyStudyCardActivity;
import com.dradador.module.update.UpdateService;
import com.dradador.module.util.ScreenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MoreFragment extends AbsPictureFragment implements OnItemClickListener, JpushMsgListener{
	/**
	 * Message codes sent from the upload thread to mHandler; the two values only need to differ.
	 */
	private static final int UPLOADSUCC = 0;
	private static final int UPLOADFILED = 1;

	/**
	 * adapter shows list1 in listview, and adapterother shows list2 in settinglistview.
	 */
	private MoreAdapter adapter;
	private MoreAdapter adapterother;
	private PrefModule prefModule = App.getPrefModule();
	private ImageModule imageModule = App.getImageModule();

	private ListView listview, settinglistview;

	private CircleImageView ivHead;
	private TextView CnName;
	private TextView DepartmentName;
	private TextView UserClassLevelName;
	private TextView PersonalPlanCount;
	private TextView ShareCount;
	private TextView ShareKnowledgePoints;
	
	private TextView quit;

	private ImageView imageViewType;
	/**
	 * Order matters: row positions from the two ListViews are used directly as indexes into these
	 * lists.
	 */
	private List<MoreDomain> list1 = new ArrayList<MoreDomain>();
	private List<MoreDomain> list2 = new ArrayList<MoreDomain>();
	
	private RelativeLayout mine;
	private LinearLayout llMyMessage; //我的消息
	private LinearLayout llMyAccount; //我的积分
	private LinearLayout llMyStudyPoint; //我的学习币
	private LinearLayout llOfflineCourse; //离线课程
	private LinearLayout llPointStore;
	private LinearLayout llSetting; //设置
	private Button btnExit; //退出登录
	private TextView tvNewsfeed; //我的消息未读数

	{
		// Runs during construction, before onCreateView, so it only reads strings through
		// App.getInstance() and leaves every getActivity() call to click listeners that run once
		// the fragment is attached.
		MoreDomain myIntegral = new MoreDomain(
				R.drawable.more_point_icon,
				App.getInstance()
						.getString(R.string.more_mypoint),
				MyPointHistorysActivity.class);

		MoreDomain myStydyCard = new MoreDomain(
				R.drawable.more_studycard_icon,
				App.getInstance()
				.getString(R.string.more_mystudycard),
				MyStudyCardActivity.class);

		MoreDomain rechargeCard = new MoreDomain(
				R.drawable.more_rechargecard,
				App.getInstance()
				.getString(R.string.more_rechargeablecard),
				RechargeableCardActivity.class);

		MoreDomain myAccount = new MoreDomain(R.drawable.more_myaccount,
				App.getInstance().getString(R.string.more_myaccount),
				MyAccountActivity.class);
		
		MoreDomain learningCircle = new MoreDomain(R.drawable.more_learning_circle_icon,
				App.getInstance().getString(R.string.learning_circle),
				LearningCircleActivity.class);
		MoreDomain downloadsetting = new MoreDomain(
				R.drawable.more_download_icon,
				App.getInstance()
						.getString(R.string.more_downloadsetting),
			NewSettingActivity.class);
		
		MoreDomain download = new MoreDomain(R.drawable.more_download_icon,
				App.getInstance().getString(R.string.more_download),
				DownloadActivity.class);
		// onItemClick opens item.c for the tapped position, so this add order is the on-screen
		// order.
		list1.add(myIntegral);
		list1.add(myStydyCard);
		list1.add(rechargeCard);
		list1.add(myAccount);
		list1.add(learningCircle);
		list1.add(downloadsetting);
		list1.add(download);
		

		MoreDomain autoupdate = new MoreDomain(
				R.drawable.more_autoupdate_icon,
				App.getInstance().getResources()
				.getString(R.string.setting_auto_update_string),
				"",
				new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
		autoupdate.showSwitch = true;
		
		MoreDomain showMsg = new MoreDomain(
				R.drawable.more_autoupdate_icon,
				App.getInstance().getResources()
				.getString(R.string.setting_push_message_string),
				"",
				new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
		showMsg.showSwitch = true;
		
		MoreDomain checkupdate = new MoreDomain(
				R.drawable.more_update_icon,
				App.getInstance().getString(
						R.string.setting_check_update),
						App.getInstance().getString(
								R.string.setting_currentVersion)
								+ App.getLocalVersionName(),
								new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getActivity(),UpdateService.class);
										// flag 1 is passed to UpdateService; MySettingActivity
										// starts the same check with the same extra.
										intent.putExtra("flag", 1);
										getActivity().startService(intent);
									}
								});
		
		MoreDomain about = new MoreDomain(R.drawable.more_about_icon,
				App.getInstance().getString(R.string.nav_about),
				"", 
				new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),AboutActivity.class);
						startActivity(intent);
					}
				});
		MoreDomain logout = new MoreDomain(
				R.drawable.more_logout_icon,
				App.getInstance().getString(
						R.string.nav_logout),
						"", new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Logout goes through the main activity; the exit button in initLL
								// dispatches the same option.
								App.getMainActivity().dispatchOption(
										R.string.nav_logout);
							}
						});
		// The settinglistview handler calls clickListener of list2.get(position), so each entry
		// added here needs a non-null listener.
		list2.add(autoupdate);
		list2.add(showMsg);
		list2.add(checkupdate);
		list2.add(about);
		list2.add(logout);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mView must be set before the three init calls, since initView and initLL look up every
		// child through it.
		mView = inflater.inflate(R.layout.more_layout, container, false);
		init();
		initView();
		initLL();
		// Paired with removeListener in onDestroyView, so the registration lasts only as long as
		// the views it updates.
		JpushMessageModule.getModule().addListener(this);
		return mView;
	}
	
	@Override
	public void onResume() {
		// Recounts unread messages so the badge is current after returning from another screen;
		// tvNewsfeed comes from initLL, so this needs the view to exist.
		updateJPushMsgCount();
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		JpushMessageModule.getModule().removeListener(this);
		super.onDestroyView();
	}

	private void initLL() {
		mine = (RelativeLayout) mView.findViewById(R.id.mine);
		// The cast holds only while mine sits in a LinearLayout; the header height is then half
		// the screen width, e.g. a 1080 px wide screen gives 540.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mine.getLayoutParams();
		params.height = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.5);
		mine.setLayoutParams(params);
		llMyMessage = (LinearLayout) mView.findViewById(R.id.my_message);
		llMyAccount = (LinearLayout) mView.findViewById(R.id.my_account);
		llMyStudyPoint = (LinearLayout) mView.findViewById(R.id.my_point);
		llOfflineCourse = (LinearLayout) mView.findViewById(R.id.offline_course);
		llPointStore = (LinearLayout) mView.findViewById(R.id.point_store);
		llSetting = (LinearLayout) mView.findViewById(R.id.setting);
		btnExit = (Button) mView.findViewById(R.id.btn_exit);
		tvNewsfeed = (TextView) mView.findViewById(R.id.newsfeed_number);

		llMyMessage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),NewMessageListActivity.class);
				startActivity(intent);
			}
		});

		llMyAccount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), TrainComplexActivity.class);
				// TrainComplexActivity gets a title and a relative page path; the three web tiles
				// differ only in these two extras.
				intent.putExtra("title", getString(R.string.my_scorce));
				intent.putExtra("url", "h5/h5mypoints.htm");
				startActivity(intent);
			}
		});
		llMyStudyPoint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), TrainComplexActivity.class);
				intent.putExtra("title", getString(R.string.my_ebi));
				intent.putExtra("url", "h5/h5mycoin.htm");
				startActivity(intent);
			}
		});
		llOfflineCourse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), DownloadActivity.class);
				startActivity(intent);
			}
		});
		llPointStore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), TrainComplexActivity.class);
				intent.putExtra("title", getString(R.string.my_ebook));
				intent.putExtra("url", "h5/h5mycertificateissuemgmt.htm");
				startActivity(intent);
			}
		});
		llSetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MySettingActivity.class);
				startActivity(intent);
			}
		});
		btnExit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				App.getMainActivity().dispatchOption(R.string.nav_logout);
			}
		});
	}

	

	public void initView() {
		ivHead = (CircleImageView) mView.findViewById(R.id.head);
		CnName = (TextView) mView.findViewById(R.id.CnName);
		DepartmentName = (TextView) mView.findViewById(R.id.DepartmentName);
		UserClassLevelName = (TextView) mView
				.findViewById(R.id.UserClassLevelName);
		listview = (ListView) mView.findViewById(com.dradador.R.id.listview);
		settinglistview = (ListView) mView.findViewById(R.id.settinglistview);
		quit = (TextView) mView.findViewById(R.id.quit);
		PersonalPlanCount = (TextView) mView.findViewById(R.id.PersonalPlanCount);
		ShareCount = (TextView) mView.findViewById(R.id.ShareCount);
		ShareKnowledgePoints = (TextView) mView.findViewById(R.id.ShareKnowledgePoints);
		 
		CnName.setText(prefModule.getAccountNickname());
		
		imageModule.displayImageWithDefault(
				prefModule.getAccountPhotoURL(),
				ivHead, com.dradador.R.drawable.ic_head_default);
		imageViewType = (ImageView) mView.findViewById(R.id.img_type);

		ivHead.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				picWindowVisvible();
			}
		});

		UserProfile userProfile = UserProfile.getInstance();
		// The position name is read from the plan preferences, empty when absent, and is shown in
		// the DepartmentName view.
		userProfile.PositionName = getPosionName();
		if (userProfile != null) {
			String userClassLevelName = userProfile.UserClassLevelName;
			// An empty level name leaves the view's layout text in place.
			if (!TextUtils.isEmpty(userClassLevelName)) {
				UserClassLevelName.setText(userClassLevelName);
			}
			DepartmentName.setText(userProfile.PositionName);
			// Appending "" turns each count into text; an int passed straight to setText would be
			// looked up as a string resource id.
			PersonalPlanCount.setText(userProfile.PersonalPlanCount+"");
			ShareCount.setText(userProfile.ShareCount+"");
			ShareKnowledgePoints.setText(userProfile.ShareKnowledgePoints+"");
		}
		quit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				App.getMainActivity().dispatchOption(R.string.nav_exit);

			}
		});
		// Both adapters start with null and get their lists through setList.
		adapter = new MoreAdapter(getActivity(), null);
		adapterother = new MoreAdapter(getActivity(), null);
		adapter.setList(list1);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		adapterother.setList(list2);
		settinglistview.setAdapter(adapterother);
		settinglistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MoreDomain item = list2.get(position);
				// The tapped row view is what the entry's listener receives as its view argument.
				item.clickListener.onClick(view);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The position maps straight to list1, so the adapter must show list1 unchanged, with no
		// header rows.
		MoreDomain item = list1.get(position);
		startActivity(new Intent(getActivity(),item.c));
	}

	@Override
	public void clipsuccess(final String picPath) {

		// Runs the upload off the main thread; results go back through mHandler, whose
		// handleMessage runs on the looper of the thread that built the fragment.
		new Thread(new Runnable() {

			// One Message per upload, sent from either the success branch or the CommonException
			// branch.
			Message msg = new Message();
			String url = null;

			@Override
			public void run() {
				String serviceUrl = Global.getProperty("YXT_SERVICE");
				// Worked trim: an address a/b/c/ loses its last character to give a/b/c, the last
				// slash sits at index 3, and subSequence(0, 4) yields a/b/; a/b/c without the
				// slash also yields a/b/, and an address with no slash yields an empty string.
				try {
					// drop the last path segment of the service address
					serviceUrl = (String) serviceUrl.subSequence(0, serviceUrl
							.substring(0, serviceUrl.length() - 1)
							.lastIndexOf("/") + 1);
					// The user ID comes from the account module; the string returned by the upload
					// is taken as the new photo URL.
					url = HttpUtils.uploadFile(serviceUrl
							+ "Services/MoblieUploadNew.ashx?orgid=ORG_ID_PLACEHOLDER&userid="
							+ App.getAccountModule().getUserID(),
							new File(picPath));
					msg.what = UPLOADSUCC;
					msg.obj = url;
					mHandler.sendMessage(msg);
				} catch (CommonException e) {
					msg.what = UPLOADFILED;
					mHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}).start();
		// The progress dialog is set up after the thread starts; handleMessage dismisses it only
		// if it exists and is showing.
		iniProgress();
	}

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (progress != null&&progress.isShowing())
				progress.dismiss();
			switch (msg.what) {
			case UPLOADSUCC:
				String url = (String) msg.obj;
				imageModule.displayImageWithDefault(
						url, ivHead, com.dradador.R.drawable.ic_head_default);
				// The new URL is shown at once and also stored, so a later initView loads it from
				// preferences.
				prefModule.setAccountPhotoURL(url);
				break;
			case UPLOADFILED:
				Toast.makeText(App.getContext(), "上传头像失败", Toast.LENGTH_SHORT)
						.show();
				break;

			default:
				break;
			}
		}
	};
	
	private void updateJPushMsgCount() {
		int num = JpushMessageModule.getModule().getnewAllCount();
		// Zero hides the badge; any other total, e.g. 3, is shown as the text 3.
		if (num == 0) {
			tvNewsfeed.setVisibility(View.GONE);
		} else {
			tvNewsfeed.setText(String.valueOf(num));
			tvNewsfeed.setVisibility(View.VISIBLE);
			
		}
	}
	
	@Override
	public void notifyMsg(int type, int status, String msgID) {
		// type, status and msgID are not used; any message event just triggers a recount.
		updateJPushMsgCount();
	}
	private String getPosionName() {
		// Uses getActivity(), so this only works while the fragment is attached.
		return getActivity().getSharedPreferences("plan",
				Activity.MODE_PRIVATE)
		.getString("positionName", "");
	}
}
