/*
 * Hosts the main screen: a bottom NestedRadioGroup switches among four tab fragments kept in one
 * FrameLayout, showing the chosen tab and hiding the rest so each keeps its state. onCreate
 * recovers the tabs by tag after recreation, builds the UI, and registers this activity as a JPush
 * message listener and a download listener, which onDestroy removes again. Download status
 * callbacks are posted to mHandler, which refreshes the download badge, while new push messages
 * refresh the message badge and post an EventBus event. Menu actions arrive through
 * dispatchOption, which maps a resource id to a dialog, activity or fragment option.
 */
package com.dradador.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.dradador.android.app.AlertDialog;
import com.dradador.android.widget.NestedRadioGroup;
import com.dradador.common.PrefModule;
import com.dradador.elearning.zte.R;
import com.dradador.module.account.AccountModule;
import com.dradador.module.account.LoginActivity;
import com.dradador.module.common.URLUtil;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.download.DownloadModule;
import com.dradador.module.home.HomeZTEFragment;
import com.dradador.module.home.LeftFragment;
import com.dradador.module.home.MyStudyFragment;
import com.dradador.module.home.NewMessageListFragment;
import com.dradador.module.listener.MessageTouchListener;
import com.dradador.module.main.BaseActivity;
import com.dradador.module.main.OptionManager;
import com.dradador.module.main.domain.ActivityOption;
import com.dradador.module.main.domain.DialogOption;
import com.dradador.module.main.domain.FragmentOption;
import com.dradador.module.main.domain.Option;
import com.dradador.module.msg.JpushMessageModule;
import com.dradador.module.msg.bean.FirstEvent;
import com.dradador.module.play.studyprocess.pointsystem.request.GetGlobalScoreConfigRequest;
import com.dradador.module.pointstore.RecordModule;
import com.dradador.module.setting.MoreFragment;
import com.dradador.module.update.UpdateRequest;
import com.dradador.module.update.UpdateVersionHandler;
import com.dradador.module.util.Mylog;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.slidingmenu.lib.SlidingMenu;

import java.util.List;

import org.greenrobot.eventbus.EventBus;


/**
 * HandlerLeak is suppressed for the anonymous mHandler below, which holds an implicit reference to
 * this activity.
 */
@SuppressLint({ "HandlerLeak", "InlinedApi" })
public class MainActivity extends BaseActivity implements Module,
		JpushMessageModule.JpushMsgListener, DownloadModule.DownloadListener {

	private static final String TAG = MainActivity.class.getSimpleName();
	// Message code that onStatusChanged puts in msg.what and mHandler checks; it only has to
	// differ from other codes sent to that handler.
	private final int DOWNLOAD = 227;
	private NestedRadioGroup rgNav;
	private FrameLayout layout_content;
	private TextView tvNewsfeed;
	private TextView download_number;
	private ImageView imgChoose;
	private ImageView imgScan;
	private ImageView imgSearch;
	// The three modules are read from App when the activity object is constructed, before onCreate
	// runs.
	private PrefModule prefModule = App.getPrefModule();
	private DownloadModule downloadModule = App.getDownloadModule();
	private AccountModule accountModule = App.getAccountModule();
	// Last FragmentOption handled by dispatchOption; dispatchOption compares against it so
	// choosing the same fragment option twice does nothing.
	protected Option currentOption;
	// Fragment placed by fragmentOption; it is detached when the next option's fragment replaces
	// it.
	protected Fragment currentFragment;

	// One instance per tab, created lazily by switchFragment or recovered by tag in onCreate; a
	// non-null field means the fragment is already in the FragmentManager.
	private HomeZTEFragment homeZTEFragment;
	private MyStudyFragment myStudyFragment;
	private NewMessageListFragment newMessageListFragment;
	private MoreFragment moreFragment;

	// Tab ids are string resource ids, matching the ids the NestedRadioGroup reports; onKeyUp
	// reads this to decide whether back finishes or returns to home.
	private int mainCheckId = R.string.nav_home;

	// Tags under which switchFragment adds each tab; onCreate looks them up by the same strings,
	// so changing one breaks recovery of that tab.
	private String TAG1 = "FRAGMENT1";
	private String TAG2 = "FRAGMENT2";
	private String TAG3 = "FRAGMENT3";
	private String TAG4 = "FRAGMENT4";
	public SlidingMenu menu;

	@Override
	public void init() {
	}

	@Override
	public void destroy() {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void initClick() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Framework receives this activity before the base class onCreate runs.
		Framework.loadModule(this);
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setTitle("");
		getSupportActionBar().hide();
		// When the auto-resume preference is on, downloads are resumed as soon as the activity
		// starts.
		if (prefModule.getAutodownloaduncompleted()) {
			downloadModule.proceedAllwithoutFailed();
		}
		// After recreation the FragmentManager has already re-added the tab fragments; taking them
		// back by tag keeps switchFragment from adding a second copy of each into layout_content.
		if (savedInstanceState != null) {
			homeZTEFragment = (HomeZTEFragment) getSupportFragmentManager()
					.findFragmentByTag(TAG1);
			myStudyFragment = (MyStudyFragment) getSupportFragmentManager()
					.findFragmentByTag(TAG2);
			newMessageListFragment = (NewMessageListFragment) getSupportFragmentManager()
					.findFragmentByTag(TAG3);
			moreFragment = (MoreFragment) getSupportFragmentManager()
					.findFragmentByTag(TAG4);
		}

		// The Handler is created on the UI thread here, so the request's replies are handled on
		// the main looper.
		GetGlobalScoreConfigRequest configRequest = new GetGlobalScoreConfigRequest(
				new Handler());
		configRequest.start();

		// initUI must come before setListener: its switchFragment(nav_home) guarantees
		// homeZTEFragment is non-null when setListener uses it, and the badge views exist before
		// either module can call back.
		initUI();
		setListener();
		JpushMessageModule.getModule().addListener(this);
		downloadModule.addListener(this);
		RecordModule.getModule().clear();
		initClick();

	}

	private void setPgy() {
		// Runs on every onResume; when an update is reported, the result is parsed into an AppBean
		// and the dialog's single button starts downloading from its URL.
		PgyUpdateManager.register(this, new UpdateManagerListener() {

			@Override
			public void onUpdateAvailable(final String result) {
				final AppBean appBean = getAppBeanFromString(result);
				new AlertDialog.Builder(MainActivity.this)
						.setTitle(getString(R.string.update))
						.setMessage(getString(R.string.update_tip1))
						.setNegativeButton(
								getString(com.dradador.R.string.confirm),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										startDownloadTask(MainActivity.this,
												appBean.getDownloadURL());
									}
								}).show();
			}

			@Override
			public void onNoUpdateAvailable() {

			}
		});
	}

	private void setListener() {
		// Tapping the message icon on the home tab jumps to the learning circle tab, and
		// rgNav.check moves the tab bar selection to match.
		homeZTEFragment.setMsgTouchListener(new MessageTouchListener() {

			@Override
			public void msgIconTouch() {
				switchFragment(R.string.learning_circle);
				rgNav.check(R.string.learning_circle);
			}
		});

	}

	@SuppressLint("NewApi")
	private void initSildingMenu() {
		menu = new SlidingMenu(getApplicationContext());
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setSecondaryShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.left_layout);
		menu.setBehindOffset(getWindowManager().getDefaultDisplay().getWidth() / 4);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content, new LeftFragment())
				.commit();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Any intent delivered to the running activity sends the user back to the home tab.
		rgNav.check(R.string.nav_home);
		super.onNewIntent(intent);
	}

	private void initUI() {
		setContentView(R.layout.main_layout);
		layout_content = (FrameLayout) findViewById(com.dradador.R.id.layout_content);
		// The home tab is added before rgNav is found, so it is on screen even before the
		// checked-change listener exists.
		switchFragment(R.string.nav_home);
		rgNav = (NestedRadioGroup) findViewById(com.dradador.R.id.layout_nav);
		rgNav.setOnCheckedChangeListener(new NestedRadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(NestedRadioGroup group, int checkedId) {
				// The tab is switched before mainCheckId is recorded, so the back key logic always
				// sees the tab now showing.
				switchFragment(checkedId);
				mainCheckId = checkedId;
			}
		});
		tvNewsfeed = (TextView) findViewById(R.id.newsfeed_number);
		download_number = (TextView) findViewById(R.id.download_number);
		// Checking home after the listener is set syncs the bar; since homeZTEFragment already
		// exists, switchFragment only shows it again instead of adding it twice.
		rgNav.check(R.string.nav_home);
		// After the first layout pass the nav bar is pushed down by twice its measured height,
		// e.g. 56 px tall gives 112 px; the listener removes itself so this runs once.
		rgNav.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						rgNav.getViewTreeObserver().removeGlobalOnLayoutListener(
								this);
						ViewHelper.setTranslationY(rgNav,
								rgNav.getMeasuredHeight() * 2);
					}
				});
		// Same one-time offset for the content area, using its own measured height.
		layout_content.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						layout_content.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						ViewHelper.setTranslationY(layout_content,
								layout_content.getMeasuredHeight() * 2);
					}
				});
		// The title starts shifted up by the action bar's default height and is animated back to
		// 0; only when that ends are the nav bar and content animated back to 0.
		ViewHelper.setTranslationY(title, -1.0f * getResources()
				.getDimension(com.actionbarsherlock.R.dimen.abs__action_bar_default_height));
		ObjectAnimator titleAnimator = ObjectAnimator
				.ofFloat(title, "translationY", 0f);
		titleAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// With duration and delay set to 0, both views jump straight back to their
				// laid-out positions.
				ObjectAnimator rgNavAnimator = ObjectAnimator.ofFloat(rgNav,
						"translationY", 0.0F);
				rgNavAnimator.setDuration(0);
				rgNavAnimator.setStartDelay(0);
				rgNavAnimator.setInterpolator(new DecelerateInterpolator());
				rgNavAnimator.start();
				ObjectAnimator contentAnimator = ObjectAnimator.ofFloat(
						layout_content, "translationY", 0.0F);
				contentAnimator.setDuration(0);
				contentAnimator
						.setInterpolator(new AccelerateDecelerateInterpolator());
				contentAnimator.setStartDelay(0);
				contentAnimator.start();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		titleAnimator.setDuration(0);
		titleAnimator.setStartDelay(0);
		titleAnimator.start();
		// The menu field is given a new SlidingMenu here, and onKeyUp reads it on every back key.
		menu = new SlidingMenu(getApplicationContext());
	}

	// All existing tabs are hidden and the chosen one shown or lazily added in a single
	// transaction; e.g. going from home to more hides home and adds MoreFragment under TAG4. An
	// unknown id still commits, leaving every tab hidden.
	protected void switchFragment(int checkedId) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		hideFragments(ft);
		switch (checkedId) {
		case R.string.nav_home:
			if (homeZTEFragment != null) {
				ft.show(homeZTEFragment);
			} else {
				homeZTEFragment = new HomeZTEFragment();
				ft.add(com.dradador.R.id.layout_content, homeZTEFragment, TAG1);
			}
			break;
		case R.string.nav_mystudy:
			if (myStudyFragment != null) {
				ft.show(myStudyFragment);
			} else {
				myStudyFragment = new MyStudyFragment();
				ft.add(com.dradador.R.id.layout_content, myStudyFragment, TAG2);
			}
			break;
		case R.string.learning_circle:
			if (newMessageListFragment != null) {
				ft.show(newMessageListFragment);
			} else {
				newMessageListFragment = new NewMessageListFragment();
				ft.add(com.dradador.R.id.layout_content, newMessageListFragment, TAG3);
			}
			break;
		case R.string.nav_more:
			if (moreFragment != null) {
				ft.show(moreFragment);
			} else {
				moreFragment = new MoreFragment();
				ft.add(com.dradador.R.id.layout_content, moreFragment, TAG4);
			}
			break;

		default:
			break;
		}

		ft.commit();
	}

	// Only tabs already created are hidden; null fields are skipped.
	private void hideFragments(FragmentTransaction ft) {
		if (homeZTEFragment != null) {
			ft.hide(homeZTEFragment);
		}
		if (myStudyFragment != null) {
			ft.hide(myStudyFragment);
		}
		if (newMessageListFragment != null) {
			ft.hide(newMessageListFragment);
		}
		if (moreFragment != null) {
			ft.hide(moreFragment);
		}
	}

	// Badge shows the number of downloading items, e.g. 3 items shows "3"; a null or empty list
	// hides it.
	private void showDownloadNum() {
		List<DownloadItem> downloadings = downloadModule.getAllDownloading();
		if (downloadings != null)
		{
			if (downloadings.size() <= 0) {
				download_number.setVisibility(View.GONE);
			} else {
				download_number.setVisibility(View.VISIBLE);
				download_number.setText("" + downloadings.size());
			}
		}else
		{
			download_number.setVisibility(View.GONE);
		}

	}

	// Each resume refreshes the message badge, fills in a missing account ID and registers the
	// update check.
	protected void onResume() {
		updateJPushMsgCount();
		setUserName();
		setPgy();
		super.onResume();
	}

	// Back closes an open sliding menu first; on the home tab it stores open solution 2, saves
	// downloads and finishes; on any other tab it returns to home. The key is consumed in all
	// three cases.
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.e(TAG, "onKeyUp");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (menu.isMenuShowing()) {
				menu.showContent();
			} else if (mainCheckId == R.string.nav_home) {
				prefModule.setOpenSolution(2);
				downloadModule.save();
				finish();
			} else {
				rgNav.check(R.string.nav_home);
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	// Clears account, download, tip and option state, then starts the login screen in a new
	// cleared task, so this activity's task is removed, and stops push delivery.
	public void logout() {
		accountModule.logout();
		downloadModule.logout();
		prefModule.clearTipPref();
		OptionManager.logout();
		Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		JPushInterface.stopPush(App.getContext());
	}


	// Confirming finishes the activity; cancelling only closes the dialog.
	private void confirmExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle("您确定要退出吗？")
				.setPositiveButton(getString(com.dradador.R.string.confirm),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
								dialog.dismiss();
							}

						})
				.setNegativeButton(getString(com.dradador.R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						});
		builder.create().show();
	}

	// Only the confirm button runs logout; cancel just dismisses.
	private void confirmLogout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle(getString(R.string.logout_sure))
				.setPositiveButton(getString(com.dradador.R.string.confirm),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								logout();
								dialog.dismiss();
							}

						})
				.setNegativeButton(getString(com.dradador.R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						});
		builder.create().show();
	}

	// Shown for any DialogOption id that clickOption does not handle.
	private void developing() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle("敬请期待！")
				.setPositiveButton(getString(com.dradador.R.string.confirm),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						});
		builder.create().show();
	}

	// An unknown resId throws IllegalStateException. Dialog and activity options run every time
	// they are chosen, while a fragment option is skipped when it is the same object as
	// currentOption.
	public void dispatchOption(int resId) {
		Option option = OptionManager.getOption(resId);
		if (option == null) {
			throw new IllegalStateException("option error!");
		}

		if (option instanceof DialogOption) {
			DialogOption clickItem = (DialogOption) option;
			clickOption(clickItem.id);
		} else if (option instanceof ActivityOption) {
			ActivityOption activityItem = (ActivityOption) option;
			activityOption(activityItem.cls);
		} else if (currentOption != option && option instanceof FragmentOption) {
			currentOption = option;
			FragmentOption fragmentOption = (FragmentOption) option;
			fragmentOption(fragmentOption.cls);
		}
	}

	// Check update starts an UpdateRequest against URL_UPDATE, handled by UpdateVersionHandler
	// with false as its flag.
	private void clickOption(int title) {
		switch (title) {
		case R.string.nav_exit:
			confirmExit();
			break;
		case R.string.nav_logout:
			confirmLogout();
			break;
		case R.string.nav_checkupdate: {
			UpdateRequest updataRequest = new UpdateRequest(this,
					URLUtil.URL_UPDATE, new UpdateVersionHandler(this, false));
			updataRequest.start();
			break;
		}
		default:
			developing();
		}
	}

	// currentOption must already be set, as dispatchOption does, because its id becomes the title.
	// The new fragment is tagged with its class name, and the previous one is detached in the same
	// transaction.
	private void fragmentOption(Class<? extends Fragment> cls) {
		setTitle(currentOption.id);
		Fragment fragment = OptionManager.loadFragment(cls);

		if (currentFragment != null) {
			getSupportFragmentManager().beginTransaction()
					.detach(currentFragment)
					.replace(com.dradador.R.id.layout_content, fragment, cls.getName())
					.attach(fragment).commit();
		} else {
			getSupportFragmentManager().beginTransaction()
					.replace(com.dradador.R.id.layout_content, fragment, cls.getName())
					.commit();
		}
		currentFragment = fragment;
	}

	// The target activity's class name is logged after it is started.
	private void activityOption(Class<? extends Activity> activity) {
		Intent intent = new Intent(this, activity);
		startActivity(intent);
		Mylog.getIns().i("跳转: activity=" + activity.getName());
	}


	// Any incoming push message refreshes the message badge and posts a FirstEvent marked "msg" on
	// the default EventBus so subscribers can update.
	public void notifyMsg(int type, int status, String msgID) {
		updateJPushMsgCount();
		FirstEvent firstEvent = new FirstEvent();
		firstEvent.setThum("msg");
		EventBus.getDefault().post(firstEvent);
	}

	// Downloads are saved before the default back handling runs.
	@Override
	public void onBackPressed() {
		downloadModule.save();
		super.onBackPressed();
	}

	// A count of 0 hides the badge; e.g. 5 new messages shows "5".
	private void updateJPushMsgCount() {
		int num = JpushMessageModule.getModule().getnewAllCount();
		if (num == 0) {
			tvNewsfeed.setVisibility(View.GONE);
		} else {
			tvNewsfeed.setText(String.valueOf(num));
			tvNewsfeed.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onSaveInstanceState(Bundle outState,
			PersistableBundle outPersistentState) {

	}

	@Override
	protected void onDestroy() {
		// Both listeners are removed so the modules stop calling back into a destroyed activity.
		JpushMessageModule.getModule().removeListener(this);
		downloadModule.removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onStatusChanged(DownloadItem element) {
		// Null items are ignored; others are passed to mHandler so the badge is changed from the
		// looper the handler was created on.
		if (element != null) {
			Message msg = new Message();
			msg.what = DOWNLOAD;
			msg.obj = element;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onPercentChanged(DownloadItem element, int percent) {
	}

	// Refreshes the download badge when an item changes to status 0 or 13
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Any other message code is left to the base handler.
			if (msg.what == DOWNLOAD) {
				DownloadItem item = (DownloadItem) msg.obj;
				switch (item.status) {
				case 0:
				case 13:
					showDownloadNum();
					break;
				default:
					break;
				}
			}
		}
	};

	// The stored account ID is filled from the "userName" entry of the "plan" preferences only
	// when it is empty; an existing account ID is never overwritten.
	private void setUserName() {
		String userName = this.getSharedPreferences("plan", Context.MODE_PRIVATE).getString(
				"userName", "");
		if(TextUtils.isEmpty(App.getPrefModule().getAccountID())){
			App.getPrefModule().setAccountID(userName);
		}
	}
}
