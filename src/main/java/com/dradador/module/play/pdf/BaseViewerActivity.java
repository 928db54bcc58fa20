/*
 * Abstract PDF viewer activity that opens the document named by the launching intent and links
 * page changes to study tracking and a saved reading position. onCreate gets a decoder from the
 * subclass's createDecodeService and builds a DocumentView wired to zoom, decoding-progress and
 * current-page models, plus a PDFPlayView; any failure there shows a toast and finishes the
 * activity. Page events from currentPageChanged, loadedAll and the PDFPlayView listener pass the
 * page to the tracking helper and post a delayed UPDATEPAGEINDEX message. That message's handler
 * shows a page toast and stores the page under knowledgeID in shared preferences. The same handler
 * receives the result of the finished-study request, and the bottom-bar buttons are routed through
 * onClick.
 */
package com.dradador.module.play.pdf;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.play.AbsWithButtomLayoutActivity;
import com.dradador.module.play.studyprocess.CommentDialog;
import com.dradador.module.play.studyprocess.PointSystemStudyTrackHelper;
import com.dradador.module.play.studyprocess.pointsystem.PDFPageChangeListener;
import com.dradador.module.play.studyprocess.pointsystem.request.IlearnedRequest;
import com.dralaren.document.DecodeService;
import com.dralaren.document.DecodeServiceBase;
import com.dralaren.document.DocumentView;
import com.dralaren.document.GoToPageDialog;
import com.dralaren.document.ViewerPreferences;
import com.dralaren.document.events.CurrentPageListener;
import com.dralaren.document.events.DecodingProgressListener;
import com.dralaren.document.events.LoadListener;
import com.dralaren.document.models.CurrentPageModel;
import com.dralaren.document.models.DecodingProgressModel;
import com.dralaren.document.models.ZoomModel;
import com.zalterix.sdk.course.pdfNativePlayer.PDFPlayView;

public abstract class BaseViewerActivity extends AbsWithButtomLayoutActivity 
	implements DecodingProgressListener, CurrentPageListener, View.OnClickListener, LoadListener{
	/**
	 * Name of the SharedPreferences file that maps each knowledgeID to its last stored page value.
	 */
	private static final String laststudyindexPreferences = "laststudyindexpref";
	private CurrentPageModel currentPageModel;
	private DecodeService decodeService;
	private DocumentView documentView;
	private LinearLayout containerView;
	private Toast pageNumberToast;
	private ViewerPreferences viewerPreferences;
	private DecodeServiceBase decodeServiceBase;
	private PDFPageChangeListener pageChangeListener = null;
	private PDFPlayView pdfPlayView ;

    private ProgressDialog dialog = null;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case 12: // "learned" request succeeded
				PointSystemStudyTrackHelper helper = PointSystemStudyTrackHelper.getHelper();
				// Marks the item as fully studied locally, with a 100% schedule and no hours left,
				// before restarting tracking so the helper reports from that state. The finished
				// button then gives way to the enabled comment button.
				helper.setStudySchedule(100.00f);
				helper.setSurplusStudyHours(0);
				PointSystemStudyTrackHelper.getHelper().start(BaseViewerActivity.this,knowledgeID, 
						viewUrl, PointSystemStudyTrackHelper.FileType.PDF);
				studyover.setVisibility(View.GONE);
				commentgetscore.setVisibility(View.VISIBLE);
				commentgetscore.setEnabled(true);
				break;
			case 15: // "learned" request failed
				Toast.makeText(BaseViewerActivity.this, getString(R.string.fail_update), 0).show();
				// Re-enables the button that the studyover click handler disabled, so the request
				// can be sent again.
				studyover.setEnabled(true);
				break;
			case UPDATEPAGEINDEX:
				String pageNumberViewValue = (String) msg.obj;
				pageNumberToast = Toast.makeText(BaseViewerActivity.this,
						pageNumberViewValue, Toast.LENGTH_SHORT);
				pageNumberToast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
				pageNumberToast.show();
				// The base of arg1 depends on the sender: currentPageChanged and onPageChanged pass
				// the zero-based index, loadComplete passes the saved index, and loadedAll passes
				// the page count.
				int currentpageindex =msg.arg1;
				//记录阅读的位置到指定的pref文件中,<knowledgeID,currentpageindex>
				saveLastStudyIndex(currentpageindex);
				break;
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏  
		// The decoder must exist before the DocumentView and the wiring below use it.
		// initDecodeService also registers this activity for load events.
		initDecodeService();
		ZoomModel zoomModel = new ZoomModel();
		DecodingProgressModel progressModel = new DecodingProgressModel();
		progressModel.addEventListener(this);
		currentPageModel = new CurrentPageModel();
		currentPageModel.addEventListener(this);
		try {
			// Both views are built in one try block, so a failure of either one aborts the
			// activity before any listener wiring happens.
			documentView = new DocumentView(this, zoomModel, progressModel,currentPageModel);
			pdfPlayView = new PDFPlayView(this);
		} catch (Exception e) {
			Toast.makeText(App.getContext(), getString(R.string.fail_document), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		
		//将DocumentView（拥有ZoomModel引用）添加到ZoomListeners。
		zoomModel.addEventListener(documentView);
		documentView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		pdfPlayView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// The decoder opens the intent's data URI through this content resolver and uses
		// documentView as its container.
		decodeService.setContentResolver(getContentResolver());
		decodeService.setContainerView(documentView);
		documentView.setDecodeService(decodeService);
		try {
			getIntent().getData();
			decodeService.open(getIntent().getData());
		} catch (Exception e) {
			Toast.makeText(App.getContext(), getString(R.string.fail_document), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		viewerPreferences = new ViewerPreferences(this);
		// Setup main components.
		FrameLayout frameLayout = createMainContainer();
		frameLayout.addView(pdfPlayView);
		// Intent extras must be read before initView, because initView starts tracking with
		// knowledgeID and viewUrl.
		iniIntentData();
		setPdfListeners();
		// initView binds every view field and starts tracking. The frame holding PDFPlayView is
		// placed into its container before setContentView, so the view tree is complete when it is
		// shown.
		View view = initView();
		containerView.addView(frameLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		setContentView(view);

		String pdfPath = getIntent().getStringExtra("tempPath");
		// PDFPlayView loads only when a "tempPath" extra is present, and it starts at the saved page.
		if(!TextUtils.isEmpty(pdfPath)){
			// The start page comes from the same preference key that saveLastStudyIndex writes.
			// getInt falls back to 0 for an item not read before.
			pdfPlayView.openPdfFromFile(pdfPath,
					getSharedPreferences(laststudyindexPreferences, MODE_PRIVATE).getInt(knowledgeID, 0));
		}
		// Store activity in list with recent documents.
		viewerPreferences.addRecent(getIntent().getData());
		// Besides moving the DocumentView to the saved page, this assigns laststudyindexpref,
		// which saveLastStudyIndex needs when a delayed page message arrives.
		showLastStudyPageIndex();
	}
	private void setPdfListeners() {
		pdfPlayView.setOnPageLoadAndChangeListener(new PDFPlayView.OnPageLoadAndChangeListener(){

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onPageChanged(final int page, final int pages) {

				// Removing any pending update first means fast page flips within one second
				// collapse into a single toast and save, for the last page reached.
				handler.removeMessages(UPDATEPAGEINDEX);
                    // The toast uses one-based numbering: page 0 of a 12-page document reads
                    // "1/12". The total comes from the decode service, not from the pages
                    // argument.
                    String pageNumberViewValue = new StringBuilder().append(
                            page + 1).append("/")
                            .append(decodeService.getPageCount()).toString();
				if(pageChangeListener!=null){
					// The tracking helper receives one-based page numbers, the same as from
					// currentPageChanged.
					pageChangeListener.pageChange(page+1);
				}
                    Message message = new Message();
                    message.what = UPDATEPAGEINDEX;
                    message.obj = pageNumberViewValue;
                    message.arg1 = page;
                    handler.sendMessageDelayed(message, 1000);
			}

			@Override
			public void loadComplete(final int pages) {
				// Once loading completes, the toast reads "pages/pages", e.g. "12/12", and the
				// saved page is kept.
				handler.removeMessages(UPDATEPAGEINDEX);
                String pageNumberViewValue = new StringBuilder().append(
                        pages).append("/")
                        .append(pages).toString();
                Message message = new Message();
                message.what = UPDATEPAGEINDEX;
                message.obj = pageNumberViewValue;
                message.arg1 = getSharedPreferences(laststudyindexPreferences, MODE_PRIVATE).getInt(knowledgeID, 0);
				handler.sendMessageDelayed(message, 1000);
			}
		});
	}
	private void showLastStudyPageIndex() {
		// getInt returns 0 when nothing was saved for this knowledgeID, so a first visit starts at
		// the first page.
		laststudyindexpref = getSharedPreferences(laststudyindexPreferences, MODE_PRIVATE);
		int lastpageindex =laststudyindexpref.getInt(knowledgeID, 0);
		currentPageModel.setCurrentPageIndex(lastpageindex);
	}
	/**
	 * Subclasses supply the concrete decoder. initDecodeService casts it to DecodeServiceBase, so
	 * it must be one.
	 */
	protected abstract DecodeService createDecodeService();

	private void iniIntentData() {
		knowledgeID = getIntent().getStringExtra("knowledgeID");
		viewUrl = getIntent().getStringExtra("viewUrl");
		// Set to -1 when the intent carries no sourceType extra.
		sourceType = getIntent().getIntExtra("sourceType", -1);
	}

	private View initView() {
		View view = getLayoutInflater().inflate(R.layout.reader_activity,null);
		reader_bottom = (LinearLayout) view.findViewById(R.id.reader_bottom);
		containerView = (LinearLayout) view.findViewById(R.id.reader_container);
		commentButton = (ImageView) view.findViewById(R.id.comment);
		collectButton = (ImageView) view.findViewById(R.id.collect);
		downloadButton = (ImageView) view.findViewById(R.id.download);
		detailButton = (ImageView) view.findViewById(R.id.detail);
		preview_tv = (TextView)view.findViewById(R.id.preview_tv);
		trackprevent_tv = (TextView) view.findViewById(R.id.trackprevent_tv);
		remaintime = (TextView) view.findViewById(R.id.remaintime);
		studyprogress = (TextView) view.findViewById(R.id.studyprogress);
		studypoint = (TextView) view.findViewById(R.id.studypoint);
		studyover = (TextView) view.findViewById(R.id.studyover);
		commentgetscore = (TextView) view.findViewById(R.id.commentgetscore);
		pointsystem_layout = (LinearLayout) view.findViewById(R.id.pointsystem_layout);
		trackprevent_layout = (RelativeLayout) view.findViewById(R.id.trackprevent_layout);
		jumptostudy = (TextView) view.findViewById(R.id.jumptostudy);
		progresslayout = (LinearLayout)view.findViewById(R.id.progresslayout);
		// Tapping sends the learned request, whose result comes back to the handler as what 12 or
		// 15. The button stays disabled until a failure re-enables it, and the next-item dialog is
		// offered at once without waiting for the result.
		studyover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				IlearnedRequest request = new IlearnedRequest(knowledgeID,viewUrl,handler);
				request.start();
				studyover.setEnabled(false);
				showDialog();
			}
		});
		commentgetscore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the comment screen with the current comment state, this item's identifiers
				// and the PDF file-type value.
				Intent intent = new Intent(BaseViewerActivity.this , CommentDialog.class);
				intent.putExtra("IsCommented",helper.IsCommented());
				intent.putExtra("knowledgeID",knowledgeID);
				intent.putExtra("viewUrl", viewUrl);
				intent.putExtra("fileType", PointSystemStudyTrackHelper.FileType.PDF.getValue());
				startActivity(intent);
			}
		});
		
		pdfPlayView.findViewById(R.id.view_sdk_play_pdfView).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN toggles fullscreen. A vertical drag of more than 10px restores its
				// previous value and skips FullScreenShowOrNot(). Returning false lets the PDF view
				// still handle the gesture.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downy = event.getY();
					fullscreen = !fullscreen;
					break;
				case MotionEvent.ACTION_UP:
					upy = event.getY();
					if (Math.abs(upy-downy)>10) {						
						fullscreen=!fullscreen;
						break;
					}
					FullScreenShowOrNot();
					break;
				}
				return false;
			}

		});

		commentButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		detailButton.setOnClickListener(this);
		jumptostudy.setOnClickListener(this);
		// The listener is registered before start so this activity receives the helper's first
		// callbacks. The helper then also becomes the page-change listener that all page events
		// notify.
		helper.addPointSystemProgressListener(this);
		helper.start(BaseViewerActivity.this,knowledgeID,viewUrl,PointSystemStudyTrackHelper.FileType.PDF);
		pageChangeListener = helper;
		return view;
	}
	
	@Override
	protected void onResume() {
		// showView runs on every resume, so the download button's state is checked again each time
		// the screen returns.
		showView();
		super.onResume();
	}

	@Override
	public void decodingProgressChanged(final int currentlyDecoding) {
		// runOnUiThread keeps the window update on the UI thread whichever thread reports. A count
		// of 0 maps to PROGRESS_END, and other counts pass through unchanged.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getWindow()
						.setFeatureInt(
								Window.FEATURE_INDETERMINATE_PROGRESS,
								currentlyDecoding == 0 ? Window.PROGRESS_END : currentlyDecoding);
			}
		});
	}
	/**
	 * Assigned in showLastStudyPageIndex and null before that call.
	 */
	private SharedPreferences laststudyindexpref  = null;
	@Override
	public void currentPageChanged(final int currentPageIndex) {
		handler.removeMessages(UPDATEPAGEINDEX);
		// Uses the same one-based "n/total" text as the PDFPlayView listener; for example, index 4
		// of 20 gives "5/20".
		String pageNumberViewValue = new StringBuilder().append(currentPageIndex + 1).append("/").append(decodeService.getPageCount()).toString();
		if(pageChangeListener!=null){
			pageChangeListener.pageChange(currentPageIndex+1);
		}
		Message message = new Message();
		message.what = UPDATEPAGEINDEX;
		message.obj = pageNumberViewValue;
		// The zero-based index is stored, as in onPageChanged.
		message.arg1 = currentPageIndex;
		handler.sendMessageDelayed(message, 1000);
	}
	
	@Override
	public void loadedAll() {
        if(pageChangeListener!=null){
            pageChangeListener.pageChange(decodeService.getPageCount());
        }
		handler.removeMessages(UPDATEPAGEINDEX);
        String pageNumberViewValue = new StringBuilder().append(decodeService.getPageCount()).append("/")
                .append(decodeService.getPageCount()).toString();
        Message message = new Message();
        message.what = UPDATEPAGEINDEX;
        message.obj = pageNumberViewValue;
        message.arg1 = decodeService.getPageCount();
		handler.sendMessageDelayed(message, 1000);
	}

	private FrameLayout createMainContainer() {
		return new FrameLayout(this);
	}
	private void initDecodeService() {
		// An existing decoder is reused, but the cast and the load-listener registration run on
		// every call.
		if (decodeService == null) {
			decodeService = createDecodeService();
		}
		decodeServiceBase = ((DecodeServiceBase) decodeService);
		decodeServiceBase.addLoadListener(this);
	}
	private static final int DIALOG_GOTO = 0;
	/**
	 * Message code for page updates. The handler's literal codes 12 and 15 carry the
	 * learned-request result instead.
	 */
	private static final int UPDATEPAGEINDEX = 2135;
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the decoder before the superclass teardown, and clears the reference so it is
		// not reused afterwards.
		decodeService.recycle();
		decodeService = null;
		super.onDestroy();
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_GOTO:
			// Managed-dialog path: DIALOG_GOTO builds a go-to-page dialog over the DocumentView
			// and decoder, and any other id yields null.
			dialog = new GoToPageDialog(this, documentView, decodeService);
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	@Override
	public void onClick(View view) {
		// Each bottom-bar id maps to exactly one action. Ids that are not listed fall through and
		// do nothing.
		switch (view.getId()) {
		case R.id.collect:
			collect();
			break;
		case R.id.comment:
			comment();
			break;
		case R.id.jumptostudy:
			changeStudyRecord();
			break;
		case R.id.detail:
			gotoDetail();
			break;
		case R.id.download:
			download();
			break;
		default:
			break;
		}
	}
	private void showView() {	
		DownloadItem item = App.getDownloadModule().getItem(knowledgeID);
		// Download is disabled when this item's download record has show equal to 0. With no
		// record, the button keeps its current state.
		if (item != null && item.show == 0) {
			downloadButton.setEnabled(false);
		}
	}

	private void saveLastStudyIndex(int currentPageIndex) {
		// commit writes synchronously on the caller, which here is the handler's main thread, so
		// the value is persisted before the next message is processed.
		laststudyindexpref.edit().putInt(knowledgeID, currentPageIndex).commit();
	}

	@Override
	public void updateLocalProgress(String progress) {
		// The base class updates the progress text, and this override then logs the received
		// string.
		super.updateLocalProgress(progress);
		if (progress.contains("100")) {			
		}
		Log.i("2016","updateLoacalProgress:"+progress);
	}
	@Override
	public void updateLocalRemainStudyHour(String RemainStudyHour) {
		if (null!=remaintime) {			
			remaintime.setText(RemainStudyHour);
			// When the remaining-hours text contains the completion marker, the progress text is
			// forced to 100% whatever progress value was last reported.
			if (RemainStudyHour.contains("恭喜你已完成")) {
				studyprogress.setText(getString(R.string.progress)+": "+100+"%");
			}
		}
	}
	@Override
	protected void startHelper() {
		PointSystemStudyTrackHelper.getHelper().start(BaseViewerActivity.this,knowledgeID, 
				viewUrl, PointSystemStudyTrackHelper.FileType.PDF);
	}
}
