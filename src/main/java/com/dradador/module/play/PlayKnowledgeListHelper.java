/*
 * Starts playing a knowledge item after two server checks, with a spinner shown throughout.
 * playKnowledge stores the item's details in fields and asks whether the user may study it, and
 * studyOrderHandler receives that reply. On a yes, studyOrderHandler asks whether the item is
 * ordered, and KnowledgePointHandler receives the answer. That handler either opens the point
 * store for an unordered paid item or routes by type: a detail fetch answered through handler and
 * play(), a course-package screen, or a direct PlayController call. All steps read the same
 * fields, so a second call before the replies arrive overwrites the values the pending handlers
 * use.
 */
package com.dradador.module.play;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.common.KnowledgeInfoProvider;
import com.dradador.module.common.URLUtil;
import com.dradador.module.common.knowledgedetail.KnowledgeInfoActivity;
import com.dradador.module.common.knowledgedetail.domain.KnowledgeInfo;
import com.dradador.module.common.knowledgedetail.request.GetKnowledgeInfoRequest;
import com.dradador.module.pointstore.NewPointStoreActivity;
import com.dradador.module.pointstore.RecordModule;
import com.dradador.module.util.CommonUtil;
import com.dradador.module.util.Mylog;

public class PlayKnowledgeListHelper {

	/**
	 * Stays -1 until playKnowledge sets it, and is passed to both play calls and to the package
	 * screen.
	 */
	private int SourceType = -1;

	private Context mContext = null;
	private String knowledgeID, createDate, createUserName;
	private int knowledgeType, fileType;
	private String downloadURL; // 文档、视频路径
	private String title; // 视频、文档名称
	private String imageURL; // 视频图片路径
	private String onlineURL; // 服务端路径
	private String viewUrl;
	/**
	 * KnowledgePointHandler also treats 2 as a coin price; any nonzero value, together with a
	 * nonzero price, triggers the paid check.
	 */
	private int isFree;// 是否收费 0免费 1收费
	private double NeedCoinorPoints;// 订购 金币或积分
	private int IsSupportH5;

	private KnowledgeInfoProvider provider = null;

	/**
	 * Built once by the constructor and reused for every call; each chain shows it, and one of the
	 * handler paths dismisses it.
	 */
	private ProgressDialog progress = null;
	private PlayController playManager = null;
	/**
	 * Code that this class posts only to itself, to close the spinner after a delay; it differs
	 * from the reply codes -18, -10 and 15.
	 */
	private static final int DISMISSPROGRESS = 441;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -18:
				Toast.makeText(App.getContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
				if (progress != null) {
					progress.dismiss();
				}
				break;
			case -10:
				// On a data error, besides closing the spinner, this announces the error to the
				// whole app through a broadcast.
				App.instance.sendBroadcast(new Intent("com.dradador.dataexception"));
				if (progress != null) {
					progress.dismiss();
				}
			case DISMISSPROGRESS:
				if (progress != null) {
					progress.dismiss();
				}

				break;
			case 15:
				KnowledgeInfo knowledge = (KnowledgeInfo) msg.obj;
				// play() reads its data back from the provider and not from msg.obj, so the
				// provider is notified first.
				KnowledgeInfoProvider.getInstance().notifyAll(knowledge);
				play();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The context is kept for dialogs and activity launches; building the spinner here lets
	 * showLoadingView rely on it.
	 */
	public PlayKnowledgeListHelper(Context context) {
		mContext = context;
		provider = KnowledgeInfoProvider.getInstance();
		playManager = PlayController.getPlayManager();
		initLoadingView();
	}

	public void playKnowledge(Context context, String knowledgeID, int knowledgeType, int fileType, String downloadURL, String title, String imageURL,
			String onlineURL, String createDate, String createUserName, String viewurl, int sourceType, int IsSupportH5) {

		// Passes isFree 0 and NeedCoinorPoints 0, so KnowledgePointHandler's paid check is always
		// false and the item goes straight to type routing.
		playKnowledge(context, knowledgeID, knowledgeType, fileType, downloadURL, title, imageURL, onlineURL, createDate, createUserName, viewurl, sourceType,
				0, 0, IsSupportH5);
	}

	public void playKnowledge(Context context, String knowledgeID, int knowledgeType, int fileType, String downloadURL, String title, String imageURL,
			String onlineURL, String createDate, String createUserName, String viewurl, int sourceType, int isFree, double NeedCoinorPoints, int IsSupportH5) {
		// The spinner goes up before any request, and every later outcome is responsible for
		// closing it.
		showLoadingView();

		SourceType = sourceType;
		viewUrl = viewurl;
		this.knowledgeID = knowledgeID;
		this.knowledgeType = knowledgeType;
		this.fileType = fileType;
		this.downloadURL = downloadURL;
		this.title = title;
		this.imageURL = imageURL;
		this.onlineURL = onlineURL;
		this.createDate = createDate;
		this.createUserName = createUserName;
		this.isFree = isFree;
		this.NeedCoinorPoints = NeedCoinorPoints;
		this.IsSupportH5 = IsSupportH5;

		Mylog.getIns().i("视频播放: GetKnowledgeIsOrderRequest");
		// The endpoint is SERVER_IP plus "GetUserKnowledgeCanStudy", and the reply arrives in
		// studyOrderHandler.
		GetKnowledgeIsOrderRequest getKnowledgeIsOrderRequest = new GetKnowledgeIsOrderRequest(URLUtil.SERVER_IP
				+ "GetUserKnowledgeCanStudy", studyOrderHandler, knowledgeID, viewurl);
		getKnowledgeIsOrderRequest.start();

	}

	@SuppressLint("HandlerLeak")
	private Handler studyOrderHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -10: {
				Toast.makeText(mContext, "信息获取失败", Toast.LENGTH_SHORT).show();
				Mylog.getIns().e("视频播放: GetKnowledgeIsOrderRequest请求失败 ");
				if (progress != null) {
					progress.dismiss();
				}

			}
				break;
			case 10: {
				// Only 1 lets the chain go on; any other value, such as 0, shows the out-of-order
				// dialog, whose confirm button also closes the spinner.
				int canStudy = (Integer) msg.obj;
				if (canStudy == 1) {
					Mylog.getIns().i("视频播放: GetKnowledgeIsOrderRequest请求成功,inOrder == 1 ,发起请求CheckKnowledgeIsChangeRequest");

					// The answer goes to KnowledgePointHandler, which decides between the point
					// store and playing.
					CheckKnowledgeIsChangeRequest checkKnowledge = new CheckKnowledgeIsChangeRequest(URLUtil.SERVER_IP + "KnowledgeIsChange",
							KnowledgePointHandler, knowledgeID);
					checkKnowledge.start();
				} else {
					new AlertDialog.Builder(mContext).setMessage(R.string.study_out_order)
							.setPositiveButton(mContext.getString(com.dradador.R.string.confirm), new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									if (progress != null)
										progress.dismiss();
								}
							}).create().show();

					Mylog.getIns().i("视频播放: GetKnowledgeIsOrderRequest请求成功,inOrder = " + canStudy);
				}
			}
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler KnowledgePointHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -10: {
				Toast.makeText(mContext, "信息获取失败", Toast.LENGTH_SHORT).show();
				if (progress != null) {
					progress.dismiss();
				}
			}
				break;
			case 10: {
				// True means the user has already ordered the item, so it plays even if it has a
				// price.
				boolean inOrder = (Boolean) msg.obj;

				// Example: with isFree 2, NeedCoinorPoints 5.0 and inOrder false, the coin store
				// opens; with inOrder true, the same item skips to type routing.
				if (NeedCoinorPoints != 0 && isFree != 0 && inOrder == false) {
					if (isFree == 1) {

						Intent intent = new Intent(mContext, NewPointStoreActivity.class);

						// The five %s slots are filled, in order, with the account ID, org code,
						// knowledge ID, user ID and org ID.
						String url = String.format("/Common/MobileLogin.ashx?name=%s&OrgCode=%s&"+CommonUtil.getFrom()+"/Common/KnowledgeMobileFilter.ashx?" + "KnowledgeID=%s"
								+ "&userID=%s&OrgID=%s", App.getPrefModule().getAccountID(), App.getPrefModule().getOrgCode(), knowledgeID, App
								.getAccountModule().getUserID(), App.getPrefModule().getOrgID());

						intent.putExtra("url", url);
						intent.putExtra("isFree", "1");
						mContext.startActivity(intent);

						if (progress != null && progress.isShowing()) {
							progress.dismiss(); // 加载完毕后取消显示图标
						}

					}
					if (isFree == 2) { //金币
						Intent intent = new Intent(mContext, NewPointStoreActivity.class);

						// Same fields as the isFree 1 case, but it uses MobileLoginNew.ashx with a
						// lowercase orgcode parameter and passes "2" as the isFree extra.
						String url = String.format("/Common/MobileLoginNew.ashx?name=%s&orgcode=%s&"+CommonUtil.getFrom()+"/Common/KnowledgeMobileFilter.ashx?" +
								"KnowledgeID=%s&userID=%s&OrgID=%s", App.getPrefModule()
								.getAccountID(), App.getPrefModule().getOrgCode(), knowledgeID, App.getAccountModule().getUserID(), App.getPrefModule()
								.getOrgID());

						intent.putExtra("url", url);
						intent.putExtra("isFree", "2");
						Log.e("english", "14url=" + url);
						mContext.startActivity(intent);

						if (progress != null && progress.isShowing()) {
							progress.dismiss(); // 加载完毕后取消显示图标
						}

					}

				} else {

					// Type 1 needs full details fetched first, and type 6 with file type 12 is a
					// course package opened as a detail screen; everything else plays directly
					// from the stored fields.
					if (knowledgeType == 1) {
						sendKnowledgeInfoRequestForid(knowledgeID, viewUrl);
					} else if (knowledgeType == 6 && fileType == 12) {
						enterPackageCourseInfo(title, knowledgeID, viewUrl, knowledgeType, fileType, SourceType);
						if (progress != null) {
							progress.dismiss();
						}
					} else {
						playManager.play(mContext, knowledgeID, knowledgeID, 1, knowledgeType, fileType, downloadURL, title, imageURL, onlineURL, title,
								createDate, createUserName, viewUrl, SourceType, "", IsSupportH5);
						Mylog.getIns().i("视频/文档播放: CheckKnowledgeIsChangeRequest请求成功 ,playManager.play");
						// The spinner closes 1000 ms later through DISMISSPROGRESS, not right away
						// after play is called.
						handler.sendEmptyMessageDelayed(DISMISSPROGRESS, 1000);
					}

					// Set after whichever of the three routes was taken, but never on the
					// point-store path.
					RecordModule.getModule().setRCCode(1);
				}
			}
				break;
			default:
				break;
			}
		}
	};

	public void initLoadingView() {
		progress = new ProgressDialog(mContext, ProgressDialog.STYLE_SPINNER);
		progress.setIndeterminate(true);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setMessage(mContext.getString(R.string.loading));
		progress.setCanceledOnTouchOutside(false);
	}

	private void showLoadingView() {
		progress.show();
	}

	/**
	 * Uses the provider's cached details in place of the fields, except for viewUrl and
	 * SourceType; the spinner closes even when nothing is cached.
	 */
	private void play() {
		KnowledgeInfo info = provider.getknowledgeInfo();
		if (info != null) {
			playManager.play(mContext, info.ID, info.ID, 1, info.KnowledgeType, info.FileType, info.KnowledgeFileUrl, info.Title, info.ImageUrl,
					info.HttpServerFilePath, info.Title, info.CreateDate, info.CreateUserName, viewUrl, SourceType, info.Content, info.IsSupportH5);
		}
		progress.dismiss();
	}

	/**
	 * Opens KnowledgeInfoActivity in place of playing; the extras carry the package's name, ID,
	 * view URL and type codes.
	 */
	private void enterPackageCourseInfo(String name, String id, String viewUrl, int KnowledgeType, int FileType, int SourceType) {
		Intent intent = new Intent(mContext, KnowledgeInfoActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("id", id);
		intent.putExtra("viewUrl", viewUrl);
		intent.putExtra("KnowledgeType", KnowledgeType);
		intent.putExtra("FileType", FileType);
		intent.putExtra("SourceType", SourceType);
		Mylog.getIns().i("播放: 课程包 id=" + id + "~~~~viewUrl=" + viewUrl);
		mContext.startActivity(intent);
	}

	/**
	 * The reply goes to handler, whose case 15 expects a KnowledgeInfo and then calls play().
	 */
	private void sendKnowledgeInfoRequestForid(String id, String viewurl) {

		GetKnowledgeInfoRequest request = new GetKnowledgeInfoRequest(id, viewurl, handler);
		request.start();
	}

}
