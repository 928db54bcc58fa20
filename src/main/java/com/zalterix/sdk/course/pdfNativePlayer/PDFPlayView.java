/*
 * A FrameLayout that renders a PDF document with a top bar, a loading overlay and a load-failed
 * overlay. openPdfOnLine asks HttpAPI for the document's play model and passes its PDF URL to
 * openPdfFromUrl. openPdfFromUrl downloads that file into the app cache directory and then calls
 * openPdfFromFile; openPdfFromAsset reads a bundled asset instead. PDFView does the rendering and
 * calls back into this class's page-change, load-complete and error methods, which switch the
 * overlays and relay the events to OnPageLoadAndChangeListener. When the caller gives no download
 * handler, a LoadingPDFPlayDialog shows download progress, and cancelling that dialog cancels the
 * download.
 */
package com.zalterix.sdk.course.pdfNativePlayer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;
import com.zalterix.sdk.course.bplayer.R;
import com.zalterix.sdk.course.bplayer.logic.PlaymoduleLogic;
import com.zalterix.sdk.course.lib.OnNewModelCallBack;
import com.zalterix.sdk.course.lib.bean.NewModelPrase;
import com.zalterix.sdk.course.lib.http.HttpAPI;
import com.zalterix.sdk.http.Interface.FileHttpResponseHandler;
import com.zalterix.sdk.http.model.HttpInfo;
import com.zalterix.sdk.http.utils.OKHttpUtil;
import com.zalterix.sdk.logger.Log;

import java.io.File;

public class PDFPlayView extends FrameLayout implements OnPageChangeListener, OnLoadCompleteListener, OnErrorListener {
    String TAG = "PDFPlayView";
    protected ImageView img_back,img_refresh;
    protected PDFView pdfView;
    protected RelativeLayout rl_doc_loading,rl_doc_load_failed,rl_top_bar;
    protected TextView tv_title;
    protected LoadingPDFPlayDialog loadingDialog;
    /**
     * Receives events relayed from PDFView: the page index and page count on each page change, the
     * page count on load, and the throwable on failure.
     */
    public interface OnPageLoadAndChangeListener {
        void onPageChanged(int currentPage, int totalCount);
        void loadComplete(int nbPages);
        void onError(Throwable t);
    }
    /**
     * Null until set; every relay checks it first, so events are simply dropped when it is absent.
     */
    public OnPageLoadAndChangeListener onPageLoadAndChangeListener = null;

    public PDFPlayView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PDFPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PDFPlayView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RelativeLayout getRl_top_bar() {
        return rl_top_bar;
    }



    /**
     * All three constructors call this, so each instance gets the same inflated layout and view
     * lookups however it is created.
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.sdk_player_view_pdf, null);
        addView(view);
        ButterKnife.bind(this, view);
        rl_doc_loading = view.findViewById(R.id.rl_doc_loading);
        rl_doc_load_failed = view.findViewById(R.id.rl_doc_load_failed);
        img_refresh = view.findViewById(R.id.img_refresh);
        loadingDialog = new LoadingPDFPlayDialog(getContext());


        rl_top_bar = view.findViewById(R.id.rl_top_bar);
        img_back = view.findViewById(R.id.img_back);
        tv_title = view.findViewById(R.id.tv_title);
        pdfView = view.findViewById(R.id.view_sdk_play_pdfView);

        // The view's context must be an Activity, because the back button casts the context to one
        // and finishes it.
        img_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)getContext()).finish();
            }
        });
    }

    /**
     * Fetches the play model of the document and opens its PDF from the returned URL
     */
    public void openPdfOnLine(String fileId, String fileUrl, String sourceOrgId, String originType, boolean isPreview, boolean isH5, String clientIp, String departIds,int lastPage,OnNewModelCallBack onNewModelCallBack) {
        // The session's test-environment flag and the app type choose which HttpAPI instance
        // handles the request.
        boolean testEnvironment = PlaymoduleLogic.getIns(getContext()).getPlayerSession().isTestEnvironment();
        HttpAPI.getInstance(testEnvironment, PlaymoduleLogic.getIns(getContext()).getAppType()).getNewPlayModel(getContext(),fileId,fileUrl,sourceOrgId,originType,isPreview,isH5,clientIp,departIds, new OnNewModelCallBack() {
            @Override
            public void onFailure(int statusCode, HttpInfo info, String error,Throwable throwable) {
                if (onNewModelCallBack != null) {
                    onNewModelCallBack.onFailure(statusCode, info, error,throwable);
                }
            }
            @Override
            public void onSuccess(int statusCode, HttpInfo info, String responseString, NewModelPrase model) {
               // The caller's callback receives the model first; only after that does a non-null
               // model start the download.
               if (onNewModelCallBack != null) {
                    onNewModelCallBack.onSuccess(statusCode, info,responseString, model);
               }
                if(model != null){
                    // The null handler makes openPdfFromUrl use the built-in loading dialog, and
                    // the document opens at lastPage.
                    openPdfFromUrl(model.getPdfFullUrl(),lastPage,null);
                }
            }
            @Override
            public void onFinish() {
                if(onNewModelCallBack != null) {
                    onNewModelCallBack.onFinish();
                }
            }
        });
    }

    /**
     * The url is passed both as the address and as the request tag, which is what lets
     * cancelTag(url) stop this download. The file is saved in the cache directory under
     * getDownloadFileNameByUrl(url), so the same URL always maps to the same file.
     */
    public void openPdfFromUrl(String url,int page,FileHttpResponseHandler fileHttpResponseHandler) {
        String folderPath = getContext().getCacheDir().getAbsolutePath();
        String fileName = getDownloadFileNameByUrl(url);

        OKHttpUtil.getInstance().downloadFile(getContext(), url,url, folderPath, fileName, new FileHttpResponseHandler(){
                    public void onStart() {
                        // Without a caller handler the built-in dialog is shown; with one, only
                        // the handler is told, and no dialog appears.
                        if(fileHttpResponseHandler == null) {
                            showDialog();
                            // Cancelling the dialog cancels the request tagged with this url.
                            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    OKHttpUtil.getInstance().cancelTag(url);
                                }
                            });
                        }else{
                            fileHttpResponseHandler.onStart();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if(fileHttpResponseHandler != null) {
                            fileHttpResponseHandler.onFinish();
                        }else{
                            hideDialog();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, HttpInfo info, String response, String errorMsg) {
                        super.onSuccess(statusCode, info, response, errorMsg);
                        if(fileHttpResponseHandler != null) {
                            fileHttpResponseHandler.onSuccess(statusCode, info, response, errorMsg);
                        }
                    }

                    @Override
                    public void onDownLoadedFinsh(int statusCode,String msg,double bytesTotal) {
                        super.onDownLoadedFinsh(statusCode,msg,bytesTotal);
                        // This step runs whether or not a caller handler was given: the dialog is
                        // hidden and the file is opened. The path rebuilt here is the same folder
                        // and name that the download used.
                        hideDialog();
                        openPdfFromFile(folderPath+File.separator+fileName,page);
                    }

                    @Override
                    public void onFailure(int statusCode, HttpInfo info, String errorMessage,Throwable throwable) {
                        super.onFailure(statusCode, info, errorMessage,throwable);
                        if(fileHttpResponseHandler != null) {
                            fileHttpResponseHandler.onFailure(statusCode, info, errorMessage,throwable);
                        }else{
                            hideDialog();
                        }

                    }

                    @Override
                    public void onProgress(double bytesWritten, double totalSize) {
                       if(fileHttpResponseHandler != null){
                            fileHttpResponseHandler.onProgress(bytesWritten, totalSize);
                        }else{
                            // For example, 512 of 2048 bytes gives 512/2048*100 = 25, which shows
                            // as "25.00%".
                            setDialogText(String.format("%.2f", bytesWritten/totalSize*100)+"%");
                        }
                    }

                }
        );

    }
    /**
     * Open PDF File From Local Path
     */
    public void openPdfFromFile(String pdfPath,int page) {
        // The loading overlay stays up until loadComplete or onError hides it. The failure overlay
        // from an earlier attempt is cleared first.
        rl_doc_loading.setVisibility(VISIBLE);
        rl_doc_load_failed.setVisibility(GONE);
        File file = new File(pdfPath);
        // The page argument becomes the first page shown. This view is registered for page-change,
        // load and error events.
        pdfView.fromUri(Uri.fromFile(file))
                .defaultPage(page)
                .onPageChange(this)
                .onLoad(this)
                .onError(this)
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(false)
                .enableAnnotationRendering(true) // render annotations (such as comments, colors or forms)
                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                .scrollHandle(new DefaultScrollHandle(getContext()))
                .load();
    }

    /**
     * Open PDF File From Local Asset
     */
    public void openPdfFromAsset(String pdfName,int page) {
        // The loading overlay shown here is hidden again by loadComplete.
        rl_doc_loading.setVisibility(VISIBLE);
        pdfView.fromAsset(pdfName)
                .defaultPage(page)
                .onPageChange(this)
                .onLoad(this)
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(false)
                .enableAnnotationRendering(true) // render annotations (such as comments, colors or forms)
                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                .scrollHandle(new DefaultScrollHandle(getContext()))
                .load();
    }

    /**
     * Asks PDFView directly, so the value reflects the page currently on screen.
     */
    public int getCurrentPage(){
        return pdfView.getCurrentPage();
    }


    @Override
    public void onPageChanged(int page, int pageCount) {
        if(onPageLoadAndChangeListener != null){
            onPageLoadAndChangeListener.onPageChanged( page, pageCount);
        }
    }


    @Override
    public void loadComplete(int nbPages) {
        // Hides the overlay and relays the page count, then puts the document's metadata title
        // into the top bar. The string concatenation shows a null title as "null".
        rl_doc_loading.setVisibility(GONE);
        if(onPageLoadAndChangeListener != null){
            onPageLoadAndChangeListener.loadComplete(nbPages);
        }
        PdfDocument.Meta meta = pdfView.getDocumentMeta();
        Log.e(TAG, "title = " + meta.getTitle());
        tv_title.setText(""+meta.getTitle());
    }

    @Override
    public void onError(Throwable t) {
        // Swaps the loading overlay for the failure overlay before relaying the error.
        rl_doc_loading.setVisibility(GONE);
        rl_doc_load_failed.setVisibility(VISIBLE);
        if(onPageLoadAndChangeListener != null){
            onPageLoadAndChangeListener.onError(t);
        }
    }

    public void setOnPageLoadAndChangeListener(OnPageLoadAndChangeListener onPageLoadAndChangeListener) {
        this.onPageLoadAndChangeListener = onPageLoadAndChangeListener;
    }

    // Cache file name: the url without its first seven characters, with "/" turned into "-"
    public static String getDownloadFileNameByUrl(String url){
        // A null or empty url maps to "default".
        if(TextUtils.isEmpty(url)){
            return "default";
        }else{
            // A url of eight characters or fewer is kept whole, with only its slashes replaced.
            if(url.length()<=8){
                return url.replace("/","-");
            }else{
                return url.substring(7).replace("/","-");
            }

        }
    }

    /**
     * Shows the dialog only if it is not already showing; any exception from show is logged
     * instead of propagating.
     */
    public void showDialog() {
        try {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            Log.e(e, e.toString());
        }
    }

    /**
     * Removes the cancel listener that openPdfFromUrl set before dismissing, so the next download
     * installs its own.
     */
    public void hideDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.setOnCancelListener(null);
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            Log.e(e, e.toString());
        }
    }

    /**
     * Changes only the dialog text; it does not show the dialog.
     */
    public void setDialogText(String text) {
        if (loadingDialog != null) {
            loadingDialog.setText(text);
        }
    }
}
