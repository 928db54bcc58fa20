/*
 * Hosts a BDocView reader under a top bar with back, title and zoom controls, and switches between
 * loading, failed and reader states. An online load stores its arguments and requests a document
 * token over HttpAPI in playWithToken. It lets an optional DocTokenInfoListener see the token and
 * pick the start page, then builds a BDocInfo in playLocalDoc and hands it to loadDoc. loadDoc
 * attaches a BDocView state listener that posts UI changes and client callbacks through mHandler.
 * refreshLoadDoc replays whichever path isLocalDoc points to, using the fields saved by the last
 * play call.
 */
package com.zalterix.sdk.course.docPlayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.bdocreader.BDocInfo;
import com.baidu.bdocreader.BDocView;
import com.zalterix.sdk.course.bplayer.R;
import com.zalterix.sdk.course.bplayer.logic.PlaymoduleLogic;
import com.zalterix.sdk.course.lib.OnNewModelCallBack;
import com.zalterix.sdk.course.lib.bean.DocTokenInfo;
import com.zalterix.sdk.course.lib.bean.NewDocItem;
import com.zalterix.sdk.course.lib.bean.NewModelPrase;
import com.zalterix.sdk.course.lib.bean.NewPlayListItem;
import com.zalterix.sdk.course.lib.http.HttpAPI;
import com.zalterix.sdk.course.lib.utils.CourseLogUtil;
import com.zalterix.sdk.course.lib.utils.LogDetailUtils;
import com.zalterix.sdk.http.Interface.TextHttpResponseHandler;
import com.zalterix.sdk.http.model.HttpInfo;
import com.zalterix.sdk.http.utils.HttpJsonCommonParser;

public class DocPlayView extends LinearLayout {

    private BDocView baiduDocView;
    private ImageView imgRefresh;
    private RelativeLayout rlDocLoading, rlDocLoadFailed;
    //Toolbar
    private RelativeLayout rlTopBar;
    private ImageView imgBack;
    private TextView tvTitle;

    private LinearLayout llZoomIn, llZoomOut;
    private ImageView imgZoomIn, imgZoomOut;
    private View view_split;

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that built the
     * view; loadDoc relies on this to run view updates and DocPlayViewCallBack calls there.
     */
    private Handler mHandler = new Handler();

    private static final String TAG = DocPlayView.class.getSimpleName();
    /**
     * Last BDocInfo built by playLocalDoc; refreshLoadDoc reloads it directly whenever isLocalDoc
     * is true.
     */
    private BDocInfo docInfo;
    private DocPlayViewCallBack docPlayViewCallBack;
    /**
     * fileId, docTitle, startPage and isH5 are stored by the online play methods only so
     * refreshLoadDoc can repeat the same token request.
     */
    private String fileId;
    private String docTitle;
    private int startPage;
    /**
     * Set false by the online entry points and true by playLocalDoc. A successful token fetch ends
     * in playLocalDoc, so after it a refresh reloads docInfo with the received token instead of
     * asking for a new one.
     */
    private boolean isLocalDoc = false;
    private boolean isH5 = false;
    /**
     * When set, it receives each generated token and supplies the start page that replaces the
     * caller's startPage.
     */
    private DocTokenInfoListener docTokenInfoListener;
    /**
     * Font scale passed to BDocView.setFontSize; starts at 1 and moves in 0.5 steps within 0.5 to
     * 2.
     */
    private float currentSize = 1f;
    private Context context;

    public DocPlayView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public DocPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public DocPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Does nothing when context is null, leaving every view field null; later calls such as
     * setTopBar would then throw.
     */
    private void initView() {
        if (context != null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            // Inflated without a root, so the MATCH_PARENT params below are what size the content
            // inside this LinearLayout.
            View parentView = mInflater.inflate(R.layout.sdk_player_view_doc, null);
            LinearLayout.LayoutParams lp_video = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            addView(parentView, lp_video);

            baiduDocView = (BDocView) parentView.findViewById(R.id.view_baidu_doc);
            rlDocLoading = (RelativeLayout) parentView.findViewById(R.id.rl_doc_loading);
            imgRefresh = (ImageView) parentView.findViewById(R.id.img_refresh);
            // These lookups search this view's own tree, which finds them only because parentView
            // was added just above.
            imgBack = (ImageView) findViewById(R.id.img_back);
            tvTitle = (TextView) findViewById(R.id.tv_title);

            llZoomIn = (LinearLayout) findViewById(R.id.ll_zoom_in);
            llZoomOut = (LinearLayout) findViewById(R.id.ll_zoom_out);

            rlTopBar = (RelativeLayout) findViewById(R.id.rl_top_bar);

            imgZoomIn = (ImageView) findViewById(R.id.img_zoom_in);
            imgZoomOut = (ImageView) findViewById(R.id.img_zoom_out);

            rlDocLoadFailed = (RelativeLayout) parentView.findViewById(R.id.rl_doc_load_failed);
            view_split = (View) findViewById(R.id.view_split);

            bindListener();
            setNavigationConfig();
        }
    }

    /**
     * Tints the back and zoom icons with the session's navigation colour; changeZoomState also
     * calls it to restore the tint after clearing filters.
     */
    public void setNavigationConfig() {
        String color = PlaymoduleLogic.getIns(getContext()).getPlayerSession().getNavigationColor();
        // The length check only allows strings of at least seven characters, such as a "#RRGGBB"
        // value, through to Color.parseColor.
        if (!TextUtils.isEmpty(color) && color.length() >= 7) {
            imgBack.setColorFilter(Color.parseColor(color));
            imgZoomIn.setColorFilter(Color.parseColor(color));
            imgZoomOut.setColorFilter(Color.parseColor(color));
        }
    }

    /**
     * Toolbar
     *
     * @param isShow
     */
    public void setTopBar(boolean isShow) {
        if (isShow) {
            rlTopBar.setVisibility(View.VISIBLE);
            view_split.setVisibility(View.VISIBLE);
        } else {
            rlTopBar.setVisibility(View.GONE);
            view_split.setVisibility(View.GONE);
        }
    }

    private void bindListener() {
        imgRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLoadDoc();
            }
        });

        rlDocLoadFailed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLoadDoc();
            }
        });

        imgBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A callback returning true consumes the click; otherwise the host Activity is
                // finished, if the context is one.
                boolean isFinish = docPlayViewCallBack != null && docPlayViewCallBack.onDocBackClick();
                if (!isFinish) {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        activity.finish();
                    }
                }
            }
        });

        // Zoom controls stay hidden until playLocalDoc decides by file type whether to show them.
        llZoomIn.setVisibility(View.GONE);
        llZoomOut.setVisibility(View.GONE);
        llZoomIn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setFontZoomIn();
            }
        });
        llZoomOut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setFontZoomOut();
            }
        });
    }

    /**
     * Resets to the loading overlay, then repeats the last load. Both the refresh icon and the
     * whole failed overlay trigger it.
     */
    private void refreshLoadDoc() {
        rlDocLoading.setVisibility(View.VISIBLE);
        rlDocLoadFailed.setVisibility(View.GONE);
        baiduDocView.setVisibility(View.GONE);
        if (!isLocalDoc) {
            playOnlineDoc(fileId, docTitle, startPage, isH5, docPlayViewCallBack);
        } else {
            loadDoc(docInfo, docPlayViewCallBack);
        }
    }

    /**
     * 使用新接口播放文件
     *
     * @param fileId             文档fileId
     * @param fileUrl            文档或文件夹url
     * @param sourceOrgId        原始组织id
     * @param originType         origin_type
     * @param isPreview          是否是预览状态
     * @param isH5               true h5方式播放，false 原生方式播放
     * @param clientIP           客户端IP
     * @param departId           部门id
     * @param docTitle           docTitle
     * @param startPage          startPage
     * @param docPlayViewCallBack docPlayViewCallBack
     */
    public void playOnlineDocNewApi(String fileId, String fileUrl, String sourceOrgId, String originType, boolean isPreview, boolean isH5, String clientIP, String departId, final String docTitle, final int startPage, final DocPlayViewCallBack docPlayViewCallBack) {
        // Stores the same fields as playOnlineDoc, so a refresh after this call goes through the
        // older token request, not this model request.
        isLocalDoc = false;
        this.isH5 = isH5;
        this.fileId = fileId;
        this.docTitle = docTitle;
        this.startPage = startPage;
        this.docPlayViewCallBack = docPlayViewCallBack;
        boolean isTestEnvironment = PlaymoduleLogic.getIns(getContext()).getPlayerSession().isTestEnvironment();
        HttpAPI.getInstance(isTestEnvironment, PlaymoduleLogic.getIns(getContext()).getAppType()).getNewPlayModel(getContext(), fileId, fileUrl, sourceOrgId, originType, isPreview, isH5, clientIP, departId, new OnNewModelCallBack() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(int statusCode, HttpInfo info, String responseString, NewModelPrase response) {
                // Only HTTP 200 with a non-null parsed model is handled; any other status shows
                // the failed overlay and reports the raw response.
                if (statusCode == 200) {
                    if (response != null) {
                        String freeType = response.getFileType();
                        //fileType 0:视频，1：文档，2：音频
                        if (response.isNewModel() && response.getNewPlayListItem() != null) {//文件夹（新文件或者音频）
                            NewPlayListItem newPlayListItem = response.getNewPlayListItem();
                            // Of the folder-model file types, only documents ("1") lead on to a
                            // load here.
                            if (!freeType.equalsIgnoreCase("0")) {//非视频播放
                                if (freeType.equalsIgnoreCase("2")) {//音频播放
                                    String audioUrl = newPlayListItem.getAudioFullPath();
                                } else if (freeType.equalsIgnoreCase("1")) {//文档播放
                                    try {
                                        NewDocItem newDocItem = newPlayListItem.getDocItem();
                                        if (newDocItem != null) {
                                            // pageSize arrives as a string; a non-numeric value
                                            // throws NumberFormatException, which the catch below
                                            // turns into the failed overlay.
                                            int totalPage = Integer.parseInt(newDocItem.getPageSize());
                                            int docStartPage = startPage;
                                            // The listener is told about this model's doc id,
                                            // token and host before playWithToken runs, and that
                                            // request notifies it again with its own token
                                            // response.
                                            if (docTokenInfoListener != null) {
                                                docTokenInfoListener.onTokenInfoGenerated(fileId, newDocItem.getDocId(), docTitle, newDocItem.getType(), totalPage, newDocItem.getToken(), newDocItem.getHost());
                                                docStartPage = docTokenInfoListener.getDocStartPage();
                                            }
                                            // Starts the token request with the caller's startPage
                                            // and the callback captured by this method.
                                            playWithToken(fileId, docTitle, startPage, isH5, docPlayViewCallBack);
                                        } else {
                                            afterLoadFailed();
                                        }
                                    } catch (Exception e) {
                                        afterLoadFailed();
                                    }
                                } else if (freeType.equalsIgnoreCase("3")) {
                                    //图片

                                } else if (freeType.equalsIgnoreCase("4")) { //图集

                                }
                            }
                        } else {//单个文件播放
                            if (freeType.equalsIgnoreCase("0")) {//视频播放
                                String videoUrl = response.getM3u8FullUrl();
                                if (TextUtils.isEmpty(videoUrl)) {
                                    videoUrl = response.getMp4FullUrl();
                                }
                            } else if (freeType.equalsIgnoreCase("2")) { //音频播放
                                String audioUrl = response.getMp3FullUrl();
                            } else if (freeType.equalsIgnoreCase("1") || freeType.equalsIgnoreCase("3")) { //  文档播放
                            } else if (freeType.equalsIgnoreCase("4")) { //图集
                            }
                        }

                    } else {
                        afterLoadFailed();
                    }
                } else {
                    afterLoadFailed();
                    LogDetailUtils.logInfoErrorUp(responseString, responseString, "");//播放上报错误日志
                }
            }

            @Override
            public void onFailure(int statusCode, HttpInfo info, String responseString, Throwable throwable) {
                afterLoadFailed();
            }

        });
    }


    @Deprecated
    public void playOnlineDoc(final String fileId, final String docTitle, final int startPage, final DocPlayViewCallBack docPlayViewCallBack) {
        playOnlineDoc(fileId, docTitle, startPage, false, docPlayViewCallBack);
    }

    /**
     * Records the request for refreshLoadDoc and starts the token request. The zoom buttons and
     * docInfo are set only once the token arrives and playLocalDoc runs.
     */
    public void playOnlineDoc(final String fileId, final String docTitle, final int startPage, boolean isH5, final DocPlayViewCallBack docPlayViewCallBack) {
        isLocalDoc = false;
        this.isH5 = isH5;
        this.fileId = fileId;
        this.docTitle = docTitle;
        this.startPage = startPage;
        this.docPlayViewCallBack = docPlayViewCallBack;
        playWithToken(fileId, docTitle, startPage, isH5, docPlayViewCallBack);

    }

    /**
     * Builds a BDocInfo from caller-supplied server, token and path, so no network token request
     * is made. It marks the view as local so a refresh reloads this same BDocInfo.
     */
    public void playLocalDoc(String fileId, String docTitle, String docFileType, String serverAddress, String accessToken, String localPath, int totalPageSize, int currentPageIndex, DocPlayViewCallBack docPlayViewCallBack) {
        this.docPlayViewCallBack = docPlayViewCallBack;
        isLocalDoc = true;
        docInfo = new BDocInfo(serverAddress, fileId, docFileType, accessToken, localPath, totalPageSize, docTitle, currentPageIndex);
        // Font zoom controls are hidden for ppt, pptx and pot files and shown for any other type,
        // including a null type.
        if (docFileType != null && (docFileType.equalsIgnoreCase("ppt") || docFileType.equalsIgnoreCase("pptx") || docFileType.equalsIgnoreCase("pot"))) {
            llZoomIn.setVisibility(View.GONE);
            llZoomOut.setVisibility(View.GONE);
        } else {
            llZoomIn.setVisibility(View.VISIBLE);
            llZoomOut.setVisibility(View.VISIBLE);
        }
        loadDoc(docInfo, docPlayViewCallBack);
    }

    public void playOnlineDoc(String fileId, String docTitle, String docFileType, String prefix, String token, int totalPage, int curPage, DocPlayViewCallBack docPlayViewCallBack) {
        // Reuses the local path with an empty localPath and the token host as the server address;
        // playWithToken reaches the reader through this overload.
        playLocalDoc(fileId, docTitle, docFileType, prefix, token, "", totalPage, curPage, docPlayViewCallBack);
    }


    /**
     * Errors thrown while attaching the listener or starting the load are only logged, leaving the
     * overlays as they were.
     */
    private void loadDoc(final BDocInfo docInfo, final DocPlayViewCallBack docPlayViewCallBack) {
        try {
            imgRefresh.setVisibility(GONE);
            baiduDocView.setOnDocLoadStateListener(new BDocView.OnDocLoadStateListener() {

                @Override
                public void onDocLoadComplete() {
                    // Both the client callback and the overlay switch run through mHandler rather
                    // than directly inside the BDocView callback.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            imgRefresh.setVisibility(GONE);
                            if (docPlayViewCallBack != null) {
                                docPlayViewCallBack.onDocLoadComplete();
                                // Both overloads fire, the second with the page count stored in
                                // docInfo, for example the pageSize from DocTokenInfo on an online
                                // load.
                                docPlayViewCallBack.onDocLoadComplete(docInfo.getTotalPage());
                            }
                            rlDocLoading.setVisibility(View.GONE);
                            rlDocLoadFailed.setVisibility(View.GONE);
                            baiduDocView.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public void onDocLoadFailed(String message) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (docPlayViewCallBack != null) {
                                docPlayViewCallBack.onDocLoadFailed();
                            }
                            afterLoadFailed();
                        }
                    });
                }

                @Override
                public void onCurrentPageChanged(final int currentPage) {
                    // Unlike the other callbacks, these visibility changes run directly on the
                    // calling thread; only the client callback is posted.
                    if (currentPage > 0) {
                        imgRefresh.setVisibility(GONE);
                    }
                    // A page change also reveals the reader, even if onDocLoadComplete has not yet
                    // hidden the loading overlay.
                    if (baiduDocView.getVisibility() != VISIBLE) {
                        baiduDocView.setVisibility(VISIBLE);
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (docPlayViewCallBack != null) {
                                docPlayViewCallBack.onCurrentPageChanged(docInfo.getTotalPage(), currentPage);
                            }
                        }
                    });
                }
            });
            baiduDocView.loadDoc(docInfo);
        } catch (Exception e) {
            CourseLogUtil.e(TAG, "playDoc", e);
        }
    }


    /**
     * Uses the isH5 field saved by the last online play call.
     */
    private void playWithToken(final String fileId, final String docTitle, final int startPage, final DocPlayViewCallBack docPlayViewCallBack) {
        playWithToken(fileId, docTitle, startPage, isH5, docPlayViewCallBack);
    }

    /**
     * Fetches the token for fileId. Parse errors, a null result, a non-200 status and transport
     * failures all end in afterLoadFailed.
     */
    private void playWithToken(final String fileId, final String docTitle, final int startPage, boolean isH5, final DocPlayViewCallBack docPlayViewCallBack) {
        boolean isTestEnvironment = PlaymoduleLogic.getIns(getContext()).getPlayerSession().isTestEnvironment();
        HttpAPI.getInstance(isTestEnvironment, PlaymoduleLogic.getIns(getContext()).getAppType()).getDocToken(context, fileId, isH5, new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, HttpInfo info, String responseString, String string) {
                if (statusCode == 200) {
                    try {
                        // Any exception from parsing the body is caught below, logged, and shown
                        // as a failed load.
                        DocTokenInfo docDownloadInfo = HttpJsonCommonParser.getResponse(responseString, DocTokenInfo.class);
                        if (docDownloadInfo == null) {
                            afterLoadFailed();
                        } else {
                            int docStartPage = startPage;
                            if (docTokenInfoListener != null) {
                                docTokenInfoListener.onTokenInfoGenerated(fileId, docDownloadInfo.getDocId(), docTitle, docDownloadInfo.getType(), docDownloadInfo.getPageSize(), docDownloadInfo.getToken(), docDownloadInfo.getHost());
                                // With a listener, its getDocStartPage result replaces startPage.
                                // For example, a caller's page 1 becomes 5 if the listener returns
                                // 5.
                                docStartPage = docTokenInfoListener.getDocStartPage();
                            }
                            // The token response's doc id, rather than the original fileId,
                            // identifies the document from here on.
                            playOnlineDoc(docDownloadInfo.getDocId(), docTitle, docDownloadInfo.getType(), docDownloadInfo.getHost(), docDownloadInfo.getToken(), docDownloadInfo.getPageSize(), docStartPage, docPlayViewCallBack);
                        }
                    } catch (Exception e) {
                        CourseLogUtil.e("playWithToken", "e: ", e);
                        afterLoadFailed();
                    }
                } else {
                    afterLoadFailed();
                }
            }

            @Override
            public void onFailure(int statusCode, HttpInfo info, String responseString, Throwable throwable) {
                afterLoadFailed();
            }
        });
    }

    /**
     * Also hides the refresh icon; retrying works by tapping the failed overlay, which calls
     * refreshLoadDoc.
     */
    private void afterLoadFailed() {
        rlDocLoading.setVisibility(View.GONE);
        rlDocLoadFailed.setVisibility(View.VISIBLE);
        imgRefresh.setVisibility(GONE);
    }

    private void setFontZoomIn() {
        // Clamped at 2: from 1 two taps give 1.5 then 2, and further taps keep 2.
        currentSize = Math.min(2f, currentSize + 0.5f);
        baiduDocView.setFontSize(currentSize);
        changeZoomState();
    }

    private void setFontZoomOut() {
        // Clamped at 0.5: from 1 one tap gives 0.5, and further taps keep 0.5.
        currentSize = Math.max(0.5f, currentSize - 0.5f);
        baiduDocView.setFontSize(currentSize);
        changeZoomState();
    }

    /**
     * At a limit the matching button is greyed with #999999 and given its _sel icon. Between
     * limits both icons reset, filters are cleared and the navigation tint is reapplied.
     */
    private void changeZoomState() {
        if (currentSize <= 0.5f) {
            imgZoomIn.setImageResource(R.drawable.sdk_player_icon_zoom_in);
            imgZoomOut.setImageResource(R.drawable.sdk_player_icon_zoom_out_sel);
            imgZoomOut.setColorFilter(Color.parseColor("#999999"));
        } else if (currentSize >= 2) {
            imgZoomIn.setColorFilter(Color.parseColor("#999999"));
            imgZoomIn.setImageResource(R.drawable.sdk_player_icon_zoom_in_sel);
            imgZoomOut.setImageResource(R.drawable.sdk_player_icon_zoom_out);
        } else {
            imgZoomIn.setImageResource(R.drawable.sdk_player_icon_zoom_in);
            imgZoomOut.setImageResource(R.drawable.sdk_player_icon_zoom_out);
            imgZoomIn.clearColorFilter();
            imgZoomOut.clearColorFilter();
            setNavigationConfig();
        }
    }

    /**
     * Replaces any earlier listener; passing null stops token notifications and start-page
     * overrides.
     */
    public void registerDocTokenInfoListener(DocTokenInfoListener docTokenInfoListener) {
        this.docTokenInfoListener = docTokenInfoListener;
    }

    public void showDocTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * 设置TopBar背景颜色
     *
     * @param color
     */
    public void setTopBarBackgroudColor(int color) {
        // Acts on rlTopBar, which setTopBar shows or hides together with the split line.
        rlTopBar.setBackgroundColor(color);
    }

    /**
     * 设置TopBar回退按钮图标
     *
     * @param resId
     */
    public void setTopBarBackResId(int resId) {
        imgBack.setImageResource(resId);
    }

    /**
     * 设置放大按钮背景
     */
    public void setTopBarZoomInBgResource(int resId) {
        // Sets the button background only; the icon image and tint set by changeZoomState are
        // unaffected.
        imgZoomIn.setBackgroundResource(resId);
    }

    /**
     * 设置缩小按钮背景
     */
    public void setTopBarZoomOutBgResource(int resId) {
        // As with the zoom-in setter, only the background changes; the icon and tint remain under
        // changeZoomState.
        imgZoomOut.setBackgroundResource(resId);
    }

    /**
     * 设置标题题名称字体颜色
     */
    public void setTopBarTitleTextColor(int color) {
        tvTitle.setTextColor(color);
    }
}
