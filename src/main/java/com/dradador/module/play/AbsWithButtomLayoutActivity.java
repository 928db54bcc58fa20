/*
 * Reader screen base that adds a bottom action bar (comment, favourite, download, details) and
 * study completion to the PDF score-tracking activity. Each resume first requests the knowledge
 * details, then rebinds the views. The reply, along with every other request result sent to this
 * handler, comes back through one Handler, which toggles buttons, shows toasts and, after a
 * confirmed completion, calls the subclass's startHelper.
 */
package com.dradador.module.play;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.common.knowledgedetail.KnowledgeInfoActivity;
import com.dradador.module.common.knowledgedetail.domain.KnowledgeInfo;
import com.dradador.module.common.knowledgedetail.request.AddToMyFavoriteRequest;
import com.dradador.module.common.knowledgedetail.request.GetKnowledgeInfoRequest;
import com.dradador.module.common.publishcomment.CommentActivity;
import com.dradador.module.play.pdf.AbsPDFScoreTrackActivity;
import com.dradador.module.play.studyprocess.PointSystemStudyTrackHelper;
import com.dradador.module.play.studyprocess.pointsystem.request.ChangeUserStudyRecordRequest;
import com.dradador.module.play.studyprocess.pointsystem.request.IlearnedRequest;

public abstract class AbsWithButtomLayoutActivity extends AbsPDFScoreTrackActivity {

	protected ImageView commentButton;// 留言按钮
	protected ImageView collectButton;// 收藏按钮
	protected ImageView downloadButton;// 下载按钮
	protected ImageView detailButton;// 详细按钮
	protected LinearLayout downloadlinear;// 底部下载按钮的线性布局
	protected LinearLayout reader_bottom;
	/**
	 * This class only reads it, forwarding it unchanged to the comment screen.
	 */
	protected int sourceType;
	protected float downy=0;
	protected float upy=0;
	/**
	 * Stays null until the what=15 reply arrives, and gotoDetail does nothing while it is null.
	 */
	protected KnowledgeInfo knowledgeInfo = null;
	
	protected PointSystemStudyTrackHelper helper;
	//pdf全屏显示的参数，true不显示
	public static boolean fullscreen=false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper = PointSystemStudyTrackHelper.getHelper();
		// The helper is a shared singleton, and this activity registers itself as its progress
		// listener on every create.
		helper.addPointSystemProgressListener(this);
	}
	
	/**
	 * Runs on every resume, so the view references are looked up again each time and the
	 * completion listener is set again if none is set.
	 */
	private void initView() {
		commentButton = (ImageView) findViewById(R.id.comment);
		collectButton = (ImageView) findViewById(R.id.collect);
		downloadButton = (ImageView) findViewById(R.id.download);
		detailButton = (ImageView) findViewById(R.id.detail);
		preview_tv = (TextView) findViewById(R.id.preview_tv);//试看播放器显示的textview
		remaintime = (TextView) findViewById(R.id.remaintime);//播放器右上角的剩余时间文本
		
		studyprogress = (TextView) findViewById(R.id.studyprogress);// 学习进度文本
		studypoint = (TextView) findViewById(R.id.studypoint);// 学习积分
		studyover = (TextView) findViewById(R.id.studyover);// 学习完毕文本
		commentgetscore =(TextView)findViewById(R.id.commentgetscore);//评论得分
		
		pointsystem_layout =(LinearLayout)findViewById(R.id.pointsystem_layout);//进度显示控件布局
		trackprevent_layout=(RelativeLayout)findViewById(R.id.trackprevent_layout);//追踪防加速的布局截图面板
		progresslayout=(LinearLayout)findViewById(R.id.progresslayout);//进度显示控件布局
		
		
		// Only where the reader set no listener of its own (its handler handles the reply).
		if (!studyover.hasOnClickListeners()) {
			studyover.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//发出请求到服务器完成学习
					IlearnedRequest request = new IlearnedRequest(knowledgeID, viewUrl, handler);
					request.start();
					// Disabled at once so repeated taps cannot send more completion requests while
					// the dialog is shown.
					studyover.setEnabled(false);
					showDialog();
				}
			});
		}
		}
	
	/**
	 * 跳转到知识点详细页
	 */
	protected void gotoDetail() {
		if (knowledgeInfo != null) {
			Intent intent = new Intent(this, KnowledgeInfoActivity.class);
			intent.putExtra("name", knowledgeInfo.Title);
			intent.putExtra("id", knowledgeID);
			intent.putExtra("viewUrl", viewUrl);
			intent.putExtra("KnowledgeType", knowledgeInfo.KnowledgeType);
			intent.putExtra("FileType", knowledgeInfo.FileType);
			// Only KnowledgeType 6 with FileType 12 passes SourceType 3; every other combination
			// passes 0.
			if(knowledgeInfo.KnowledgeType == 6 && knowledgeInfo.FileType == 12){
				intent.putExtra("SourceType", 3);
			}else{
				intent.putExtra("SourceType", 0);
			}
			startActivity(intent);
		}
	}
	
	/**
	 * 跳转到评论页面
	 */
	protected void comment() {
		Intent intent = new Intent(this, CommentActivity.class);
		intent.putExtra("knowledgeID", knowledgeID);
		intent.putExtra("viewUrl", viewUrl);
		intent.putExtra("SourceType", sourceType);
		startActivity(intent);
	}
	
	
	/**
	 * 添加到收藏
	 */
	protected void collect() {
		AddToMyFavoriteRequest request = new AddToMyFavoriteRequest("AddToMyFavorite",	viewUrl, handler);
		request.start();
	}
	
	/**
	 * 下载
	 */
	protected void download() {
		// Sets show = 0 on the download item for this knowledge ID, then disables the button.
		App.getDownloadModule().getItem(knowledgeID).show = 0;
		downloadButton.setEnabled(false);
	}

	// Handler
	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler() {
		// The handler is created with the instance, before onCreate, so requests sent from
		// onResume already have a target. Any what value not listed below is ignored.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -18:  //Net Error
				Toast.makeText(AbsWithButtomLayoutActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
				break;
			case 15:  //GetKnowledgeInfo Response
				knowledgeInfo = (KnowledgeInfo) msg.obj;
				
				// A null reply leaves the favourite button as it was.
				if (null != knowledgeInfo) {
					// 如果已收藏，则禁用收藏按钮
					if (knowledgeInfo.IsMyFavourite) {
						collectButton.setEnabled(false);
					}
				}

				break;
			
			case 519: //AddToMyFavorite
				String message = (String) msg.obj;
				// The button is disabled whatever text the reply carries.
				collectButton.setEnabled(false);
				Toast.makeText(AbsWithButtomLayoutActivity.this, message, Toast.LENGTH_SHORT).show();
				break;
			case 529:
				Toast.makeText(AbsWithButtomLayoutActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				
			break;
			case 21:	//学习完成状态更新返回
				// obj is unboxed to int, so a null or non-Integer obj throws here; only status 1
				// counts as success.
				int status = (Integer)msg.obj;
				if(status == 1){
					PointSystemStudyTrackHelper.getHelper().setCurrentStudy(1);
					startHelper();
					antiCheat(false);
					jumptostudy.setEnabled(false);
				}else{
					Toast.makeText(getApplicationContext(), getString(R.string.fail_to_update), Toast.LENGTH_SHORT).show();
					antiCheat(true);
				}
				break;
			case 22://学习完成状态更新失败
				Toast.makeText(getApplicationContext(), getString(R.string.fail_to_update), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/**
	 * 获取知识点详情
	 */
	public void sendRequest() {
		// Its reply is handled above as what 15 with a KnowledgeInfo obj.
		GetKnowledgeInfoRequest request = new GetKnowledgeInfoRequest(knowledgeID, viewUrl, handler);
		request.start();
	}
	
	/**
	 * 发送请求,将已学习到的知识改变为已学
	 */
	public void changeStudyRecord(){
		ChangeUserStudyRecordRequest request = new ChangeUserStudyRecordRequest(knowledgeID,viewUrl,handler);
		request.start();
	}
	
	/**
	 * 子类必须重写启动学习进度追踪器
	 */
	protected abstract void startHelper();


	@Override
	protected void onResume() {
		// The request runs on the HTTP pool, and its reply is handled on the thread that created
		// the handler. When that is the main thread, the reply is handled after this method
		// returns, so initView has bound collectButton by then.
		sendRequest();
		super.onResume();
		initView();
	}


	@Override
	public void onBackPressed() {
		// fullscreen is static, so every instance shares it; resetting it on back makes the next
		// reader start non-fullscreen.
		fullscreen=false;
		super.onBackPressed();
	}
	
	/**
	 * 设置全屏显示pdf
	 * 当fullscreen为false表示非全屏，ture为全屏
	 */
	public void FullScreenShowOrNot() {
		// Reads the static flag, so callers set fullscreen before calling. true hides the bottom
		// bar with GONE, freeing its space, and false shows it.
		if (fullscreen==true) reader_bottom.setVisibility(View.GONE);
		else reader_bottom.setVisibility(View.VISIBLE);
		
	}
}
