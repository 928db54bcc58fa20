/*
 * Shows the current user's download tasks and lets the user play, start or pause all, and delete
 * them. The list holds either every unfinished task or one package's tasks with status 15, chosen
 * by intent extras read in onCreate. Task data is loaded from the DB helper into the adapter.
 * Start, pause and delete requests go to DownloadInnerManager, fetched again with the session's
 * user id and thread limit each time. Deletion runs on a plain worker thread and reports back
 * through the handler with 200 ms delayed messages. The bottom button's label and action follow
 * isAllTaskStarting, which clicks and adapter status callbacks both change.
 */
package com.zalterix.sdk.course.download.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterix.sdk.course.download.DownloadInnerManager;
import com.zalterix.sdk.course.download.R;
import com.zalterix.sdk.course.download.bean.DownloadTaskInfo;
import com.zalterix.sdk.course.download.db.DownLoadDBHelperDaoImp;
import com.zalterix.sdk.course.download.logic.DownLoadLogic;
import com.zalterix.sdk.course.download.logic.PlayLogic;
import com.zalterix.sdk.course.download.utils.FileEnDecryptManager;
import com.zalterix.sdk.course.download.utils.FileUtil;
import com.zalterix.sdk.course.download.utils.SDCardUtil;
import com.zalterix.sdk.course.download.utils.VolumeUtil;
import com.zalterix.sdk.course.download.weight.DownloadListViewCompat;
import com.zalterix.sdk.course.download.weight.DownloadSpringProgressView;
import com.zalterix.sdk.course.lib.bean.DocTokenInfo;
import com.zalterix.sdk.course.lib.utils.CourseLogUtil;
import com.zalterix.sdk.logger.Log;
import com.zalterix.sdk.networkstate.util.CommitteeNetworkStatus;
import com.zalterix.sdk.networkstate.util.NetWorkUtils;
import com.zalterix.sdk.ui.pickerview.listener.CallBackListener;
import com.zalterix.sdk.ui.util.ConfirmDialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with DownLoadLogic as a RefreshUI target in onCreate and unregistered in onDestroy,
 * so refresh() may arrive at any point between the two, including before the adapter exists.
 */
public class DownLoadItemActivity extends Activity implements DownLoadLogic.RefreshUI{
    /**
     * Handler codes: MSG_DELETE_ALL empties the list and closes the screen, MSG_DELETE_OTHER shows
     * the tasks left after a partial delete, MSG_DELETE_CALLBACK passes the deleted tasks to
     * PlayLogic, and MSG_JUST_REFRESH only redraws the list.
     */
    private static final int MSG_DELETE_ALL = 100;

    private static final int MSG_DELETE_OTHER = 1;

    private static final int MSG_DELETE_CALLBACK = 102;

    private static final int MSG_JUST_REFRESH = 111;

    private DownloadSpringProgressView spView;

    private TextView tvTips, tvRestore, tvItemTitle, tvEdit, tvSelectAll, tvDelete, tvBottom;

    private LinearLayout llSdStore, llEditLayout, llSwitchLayout;

    private ImageView img_back;

    private DownloadListViewCompat listView;

    private DownLoadDBHelperDaoImp db;

    private Toast alertDeleteToast, alertPathToast;

    private DownloadInnerManager downLoadInnerManager;

    private DownLoadItemAdappter downLoadItemAdapter;

    private List<DownloadTaskInfo> downItemList;

    /**
     * Tracks whether the select-all control currently reads "cancel all"; selectAllTasks uses it
     * to decide between selecting everything and clearing the selection.
     */
    private boolean selectedAll = false;

    /**
     * True from the moment a delete thread is started until the handler processes its result;
     * while true, the back key and the back control do not close the screen.
     */
    private boolean isDeleting = false;

    /**
     * Built once in initDeleteDialog and not cancelable, so the user cannot dismiss it while files
     * are being removed; deleteAll, deleteOther and onDestroy dismiss it.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Decides what a tap on tvBottom does: false means start all, true means pause all. It is kept
     * in step with the button text by changeStartAllView, the adapter's status listener and the
     * course status check in onCreate.
     */
    private boolean isAllTaskStarting = false;

    // 打开方式：未完成任务列表unfinishedDownloadTask，已完成任务列表（列表）finishedDownloadTask
    private String taskListType = "unfinishedDownloadTask";

    // 如果打开已完成任务列表 需要 课程id
    private  String packageId= "";
    // 如果打开已完成任务列表 需要 课程名称
    private  String packageTitle= "";

    /**
     * Created lazily by showStartDialog and showStartAllDialog and kept for reuse, so a second
     * request while one is showing does not stack a second dialog.
     */
    private Dialog startDialog, startAllDialog;


    /**
     * Created during activity construction on the main thread, so its messages are handled there;
     * the delete worker thread and refresh() use it to reach views they must not touch directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DELETE_ALL: {
                    deleteAll();
                    break;
                }
                case MSG_DELETE_OTHER: {
                    deleteOther(msg);
                    break;
                }
                case MSG_DELETE_CALLBACK: {
                    // The list is the deleteList built by the delete thread, holding every task
                    // that was selected, including those deleted last because they had status 12.
                    List<DownloadTaskInfo> deleteList = (List<DownloadTaskInfo>) msg.obj;
                    //文件删除成功后回调
                    PlayLogic.getIns().deleteTask(DownLoadItemActivity.this, deleteList);
                    break;
                }
                case MSG_JUST_REFRESH:
                    downLoadItemAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Runs on the main thread once every task of the list has been deleted. It clears the backing
     * list, sets RESULT_OK for the caller and closes the screen, so later handler messages run
     * against a finishing activity.
     */
    private void deleteAll() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        downItemList.clear();
        isDeleting = false;
        downLoadItemAdapter.setCurrentData(downItemList);
        downLoadItemAdapter.notifyDataSetChanged();

        setResult(RESULT_OK);

        finish();
    }

    /**
     * Applies the result of a partial delete. The delete button label is reset because the
     * adapter's selection was already cleared on the worker thread. The surviving tasks replace
     * the adapter data only when some are left; an empty list is covered by MSG_DELETE_ALL
     * instead.
     */
    private void deleteOther(Message msg) {
        updateDeleteTaskView();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        List<DownloadTaskInfo> list = cast(msg.obj);
        isDeleting = false;
        if (!list.isEmpty()) {
            downLoadItemAdapter.setCurrentData(list);
            downLoadItemAdapter.notifyDataSetChanged();
        }
        // Storage usage is only shown for platform 0 (see onCreate), so it is recomputed only
        // there after files were removed.
        if(DownloadInnerManager.getDownloadSession().getDownloadPlatform() == 0){
            refreshSdCardStore();
        }
    }

    /**
     * Unchecked generic cast whose target type comes from the assignment; if msg.obj is not the
     * expected type, the ClassCastException surfaces at the caller's assignment, not here.
     */
    public static <T> T cast(Object obj) {
        return (T) obj;
    }

    /**
     * Fills the storage bar and label from two byte counts. Used space is total minus available;
     * for example, 64 GB total and 16 GB free give a used value of 48 GB on a scale of 64 GB, and
     * the label shows "48 GB" used and "16 GB" free after unit conversion.
     */
    private void refreshSdCardStore() {
        // Called for its effect before the static available-bytes query; the returned instance is
        // not kept.
        SDCardUtil.getInstance(this);
        long AvailableSize = SDCardUtil.getAvailableBytesForSDCard();
        long totolSize = SDCardUtil.getInstance(this).getTotalBytesForSDCard();

        spView.setCurrentCount(totolSize - AvailableSize);
        spView.setCurrent(totolSize - AvailableSize);
        spView.setMaxCount(totolSize);
        //已用空间     剩余空间
        tvRestore.setText(String.format(getString(R.string.sdk_d_sd_card_store), VolumeUtil.ByteConversionGBMBKB(totolSize
                - AvailableSize), VolumeUtil.ByteConversionGBMBKB(AvailableSize)));
    }

    //数据库数据获取而来 相对耗时 建议开启子线程
    private void initData() {
        // Any taskListType other than the two known values leaves downItemList null, and that null
        // list is what the adapter receives in onCreate.
        if(taskListType.equals("finishedDownloadTask")){
            downItemList = db.getPackageTask(DownloadInnerManager.getDownloadSession().getUserId(), packageId, 15);
        } else if(taskListType.equals("unfinishedDownloadTask")){
            downItemList = db.getAllUnfinishedTask(DownloadInnerManager.getDownloadSession().getUserId());
        }
    }

    /**
     * Adapter callback: once every task of the package reports completion, the screen closes.
     */
    private DownLoadItemAdappter.PackageAllTaskFinishedListener listener = new DownLoadItemAdappter.PackageAllTaskFinishedListener() {
        @Override
        public void onAllTaskFinished() {
            finish();
        }
    };

    private DownLoadItemAdappter.RefreshDeleteViewListener refreshDeleteViewListener = new DownLoadItemAdappter.RefreshDeleteViewListener() {
        @Override
        public void onDeleteCountChanged() {
            updateDeleteTaskView();
        }
    };

    /**
     * Adapter callbacks that keep the bottom start/pause button in line with the combined state of
     * the listed tasks, re-enabling it after a click disabled it.
     */
    private DownLoadItemAdappter.CourseTasksAllStatusChangedListener courseTasksAllStatusChangedListener = new DownLoadItemAdappter.CourseTasksAllStatusChangedListener() {
        @Override
        public void onAllTaskInPausedStatus() {
            changeStartAllView();
        }

        @Override
        public void onAllTaskInStartStatus() {
            // Every task running means the next tap should pause all.
            isAllTaskStarting = true;
            tvBottom.setEnabled(true);
            tvBottom.setVisibility(View.VISIBLE);
            tvBottom.setText(getString(R.string.sdk_d_pause_all));
        }

        @Override
        public void onAllTaskInFinishStatus() {
            tvBottom.setEnabled(true);
            // Nothing is left to start or pause, so the button is hidden.
            tvBottom.setVisibility(View.GONE);
        }
    };

    /**
     * Adapter callback for changes in stored data; the storage bar is only shown and refreshed on
     * platform 0.
     */
    private DownLoadItemAdappter.SdCardStoreChangedListener sdCardStoreChangedListener = new DownLoadItemAdappter.SdCardStoreChangedListener(){
        @Override
        public void changeSdcardStore() {
            int downloadPlatform = DownloadInnerManager.getDownloadSession().getDownloadPlatform();
            if(downloadPlatform == 0){
                refreshSdCardStore();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_download_activity_download_item);
        // The DB helper and download manager are application-context singletons, so they outlive
        // this activity.
        db = DownLoadDBHelperDaoImp.getInstance(getApplicationContext());
        downLoadInnerManager = DownloadInnerManager.getInstance(getApplicationContext(), DownloadInnerManager.getDownloadSession().getUserId(),
                DownloadInnerManager.getDownloadSession().getMaxDownloadThread());

        // Without the taskStatusType extra the screen keeps its defaults: unfinished tasks for the
        // whole user, with an empty title.
        if(null != getIntent() && getIntent().hasExtra("taskStatusType")){
            this.taskListType = getIntent().getStringExtra("taskStatusType");

            if(taskListType.equals("finishedDownloadTask")){
                this.packageId = getIntent().getStringExtra("packageId");
                this.packageTitle = getIntent().getStringExtra("packageTitle");
            } else {
                this.packageTitle = getString(R.string.sdk_d_caching);
            }
        }

        // Registered before the adapter is built, which is why refresh() checks the adapter for
        // null.
        DownLoadLogic.getIns().registerRefreshUI(DownLoadItemActivity.this);
        
        // The progress dialog and the data must exist before the adapter is created below, since
        // the adapter is handed downItemList.
        initDeleteDialog();
        initData();
        img_back = findViewById(R.id.img_back);
        listView = findViewById(R.id.list_download_item);
        tvRestore = findViewById(R.id.tv_task_sd_store);
        tvTips = findViewById(R.id.tv_task_tips);
        llSdStore = findViewById(R.id.ll_task_sd_store);
        tvItemTitle = findViewById(R.id.tv_title);
        tvBottom = findViewById(R.id.tv_task_switch);
        llEditLayout = findViewById(R.id.ll_bottom_edit);
        llSwitchLayout = findViewById(R.id.ll_switch_operate);
        tvDelete = findViewById(R.id.tv_delete);

        // The adapter receives the same list object that initData loaded, so deleteAll clearing
        // downItemList also empties the adapter's initial data.
        downLoadItemAdapter = new DownLoadItemAdappter(DownLoadItemActivity.this, listView, downItemList,
                sdCardStoreChangedListener, courseTasksAllStatusChangedListener);
        //添加“课程全部任务下载状态”监听
        downLoadItemAdapter.registerPackageAllTaskFinishedListener(listener);
        //添加“课程任务删除状态”监听
        downLoadItemAdapter.registerRefreshDeleteViewListener(refreshDeleteViewListener);
        listView.setAdapter(downLoadItemAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position indexes the adapter's current data, which may be a different
                // list than downItemList after a partial delete replaced it.
                DownloadTaskInfo downloadTaskInfo = downLoadItemAdapter.getCurrentData().get(i);
                if (downloadTaskInfo != null) {
                    if (downLoadItemAdapter.getEditMode()) {
                        operateEditMode(downloadTaskInfo);

                    } else {
                        operatePlayMode(downloadTaskInfo);
                    }
                }
            }
        });


        //根据课程状态设置显示的
        if (downLoadItemAdapter.getCourseStatus() == 5) {
            tvBottom.setVisibility(View.VISIBLE);
            isAllTaskStarting = false;
            tvBottom.setText(getString(R.string.sdk_d_start_all));
        } else if (downLoadItemAdapter.getCourseStatus() == 4
                || downLoadItemAdapter.getCourseStatus() == 6) {
            tvBottom.setVisibility(View.VISIBLE);
            isAllTaskStarting = true;
            tvBottom.setText(getString(R.string.sdk_d_pause_all));
        } else {
            tvBottom.setVisibility(View.GONE);
        }
        tvBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled until a status callback or changeStartAllView re-enables it, which
                // blocks repeated taps while a bulk start or pause is in progress.
                tvBottom.setEnabled(false);
                // The label is switched before the action runs; if the network check shows a
                // dialog or finds no network, the dialog's cancel or changeStartAllView sets it
                // back to "start all".
                if (!isAllTaskStarting) {
                    tvBottom.setText(getString(R.string.sdk_d_pause_all));
                    //全部开始
                    verifyNetworkStartAll();
                } else {
                    tvBottom.setText(getString(R.string.sdk_d_start_all));
                    //全部暂停
                    stopAll();
                }
            }
        });
        tvEdit = findViewById(R.id.tv_edit);
        tvSelectAll = findViewById(R.id.tv_select_all);
        tvSelectAll.setOnClickListener(mClickListener);
        tvDelete.setOnClickListener(mClickListener);
        tvEdit.setOnClickListener(mClickListener);
        spView = findViewById(R.id.progress_task);
        // packageTitle holds the intent's package title for the finished list, the caching string
        // for other list types, or stays empty when no type extra was passed.
        tvItemTitle.setText(packageTitle);


        // Platform 1 shows a tip instead of the storage bar; every other platform value shows the
        // bar and fills it now.
        if (DownloadInnerManager.getDownloadSession().getDownloadPlatform() == 1) {
            tvTips.setVisibility(View.VISIBLE);
            llSdStore.setVisibility(View.GONE);
        } else {
            tvTips.setVisibility(View.GONE);
            llSdStore.setVisibility(View.VISIBLE);
            refreshSdCardStore();
        }
        
        // Runs after the adapter and bottom button exist, because it may pause all tasks and open
        // a dialog that touches both.
        checkNetworkStatus();

        setNavigationConfig();
        
    }

    /**
     * Tints the back icon and edit text with the session's navigation colour. Values shorter than
     * 7 characters, such as "#FFF", are skipped; a value like "#1A2B3C" passes. Color.parseColor
     * throws IllegalArgumentException for strings it cannot read, and nothing here catches it.
     */
    public void setNavigationConfig() {
        String navigationColor = DownloadInnerManager.getDownloadSession().getNavigationColor();
        if (!TextUtils.isEmpty(navigationColor) && navigationColor.length() >= 7) {
            img_back.setColorFilter(Color.parseColor(navigationColor));
            tvEdit.setTextColor(Color.parseColor(navigationColor));
        }
    }

    /**
     * Picks how a "start all" tap proceeds from the current network: with no network, the button
     * returns to "start all"; on any mobile type, the confirm dialog is shown; on other
     * connections, downloads start at once. It returns true only in that last case, and a null
     * status does nothing.
     */
    private boolean verifyNetworkStartAll(){
        boolean needOperate  = false;
        CommitteeNetworkStatus networkStatus = NetWorkUtils.getInstance(this).nowNetStatus(this);
        if(networkStatus != null){
            if (networkStatus == CommitteeNetworkStatus.NO_NETWORK
                    || networkStatus == CommitteeNetworkStatus.OUTAGE) {
                //当前状态是全部暂停
                changeStartAllView();
            } else if(networkStatus == CommitteeNetworkStatus.MOBILE || networkStatus == CommitteeNetworkStatus.MOBILE_2G
                    || networkStatus == CommitteeNetworkStatus.MOBILE_3G || networkStatus == CommitteeNetworkStatus.MOBILE_WAP){
                showStartAllDialog();
            } else {
                startDownLoad();
                needOperate = true;
            }
        }
        return needOperate;
    }

    /**
     * 开始所有任务
     */
    private void showStartDialog() {
        // Shown from checkNetworkStatus after all tasks were paused on a mobile network.
        // Confirming restarts them and stores network type 1 in the manager; declining stores 0
        // and leaves the tasks paused.
        try {
            if (startDialog == null) {
                startDialog = ConfirmDialogUtil.getInstance(this).showConfirm(getString(R.string.sdk_d_download_net_alert_prompt), getString(R.string.sdk_d_download_net_alert),
                        new String[]{getString(R.string.sdk_d_download_net_alert_no), getString(R.string.sdk_d_download_net_alert_yes)}, false, new CallBackListener() {
                            @Override
                            public void onSuccess() {
                                if(startDialog!= null){
                                    startDialog.cancel();
                                }

                                startDownLoad();
                                DownloadInnerManager.getInstance(getApplicationContext(), DownloadInnerManager.getDownloadSession().getUserId(),
                                        DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).
                                        setDownloadNetworkType(1);
                            }

                            @Override
                            public void onSuccess(String msg) {

                            }

                            @Override
                            public void onFailure() {
                                if(startDialog != null){
                                    startDialog.cancel();
                                }

                                DownloadInnerManager.getInstance(getApplicationContext(), DownloadInnerManager.getDownloadSession().getUserId(),
                                        DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).
                                        setDownloadNetworkType(0);
                            }
                        });
            } else {
                // An existing dialog that is already on screen is left alone instead of being
                // shown twice.
                if (startDialog.isShowing()) return;
            }
            if(startDialog != null && !startDialog.isShowing()){
                startDialog.show();
            }
        } catch (Exception e) {
            CourseLogUtil.e("DownLoadItemActivity", "showStartAllDialog-e: ", e);
        }
    }

    /**
     * 开启下载服务
     */
    private void showStartAllDialog() {
        // Same flow as showStartDialog, but opened from the "start all" button, so declining also
        // calls changeStartAllView to put the button back into its start state and re-enable it.
        try {
            if (startAllDialog == null) {
                startAllDialog = ConfirmDialogUtil.getInstance(this).showConfirm(getString(R.string.sdk_d_download_net_alert_prompt), getString(R.string.sdk_d_download_net_alert),
                        new String[]{getString(R.string.sdk_d_download_net_alert_no), getString(R.string.sdk_d_download_net_alert_yes)}, false, new CallBackListener() {
                            @Override
                            public void onSuccess() {
                                if(startAllDialog != null){
                                    startAllDialog.cancel();
                                }
                                startDownLoad();
                                DownloadInnerManager.getInstance(getApplicationContext(), DownloadInnerManager.getDownloadSession().getUserId(),
                                        DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).setDownloadNetworkType(1);
                            }

                            @Override
                            public void onSuccess(String msg) {

                            }

                            @Override
                            public void onFailure() {
                                if(startAllDialog != null){
                                    startAllDialog.cancel();
                                }
                                changeStartAllView();
                                DownloadInnerManager.getInstance(getApplicationContext(), DownloadInnerManager.getDownloadSession().getUserId(),
                                        DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).
                                        setDownloadNetworkType(0);
                            }
                        });
            } else {
                if (startAllDialog.isShowing()) return;
            }

            if(startAllDialog != null && !startAllDialog.isShowing()){
                startAllDialog.show();
            }

        } catch (Exception e) {
            CourseLogUtil.e("DownLoadItemActivity", "showStartAllDialog-e: ", e);
        }

    }

    /**
     * 进入界面时网络变化监控，给出提示 对于本地服务检测出的网络状态变化不作处理   WifiReceiver
     */
    private void checkNetworkStatus(){
        // Runs once from onCreate. On a mobile connection, unless the manager already holds
        // network type 1 from an earlier confirm, any task that is downloading is paused and the
        // user is asked whether to continue. With no network or an outage nothing is done here.
        CommitteeNetworkStatus networkStatus = NetWorkUtils.getInstance(this).nowNetStatus(this);
        if (networkStatus != null) {
            if (networkStatus == CommitteeNetworkStatus.NO_NETWORK
                    || networkStatus == CommitteeNetworkStatus.OUTAGE) {
                //对于本地服务检测出的网络状态变化不作处理
            } else if(networkStatus == CommitteeNetworkStatus.MOBILE || networkStatus == CommitteeNetworkStatus.MOBILE_2G
                    || networkStatus == CommitteeNetworkStatus.MOBILE_3G || networkStatus == CommitteeNetworkStatus.MOBILE_WAP){
                int downloadNetworkType = DownloadInnerManager.getInstance(getApplicationContext(), DownloadInnerManager.getDownloadSession().getUserId(),
                        DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).getDownloadNetworkType();
                if(downloadNetworkType != 1){
                    //判断当前是否有任务在下载
                    if(DownloadInnerManager.getInstance(this, DownloadInnerManager.getDownloadSession().getUserId(),
                            DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).containsDownloadingTask()){
                        stopAll();
                        showStartDialog();
                    }
                }
            }
        }
    }

    /**
     * 处理播放状态
     *
     * @param downloadTaskInfo
     */
    private void operatePlayMode(DownloadTaskInfo downloadTaskInfo) {
        //判断是否下载完成，下载完成 -> 就开始播放
        if (downloadTaskInfo.getStatus() == 15) {
            //选择播放
            String filePath = downLoadInnerManager.getFilePath(downloadTaskInfo.getCourseId(),downloadTaskInfo.getKnowledgeId(),
                    downloadTaskInfo.getKngUrl());

            // A task can have status 15 while its file cannot be found. The previous toast is
            // cancelled first so repeated taps replace the message instead of queueing it.
            if(TextUtils.isEmpty(filePath)){
                if(alertPathToast != null){
                    alertPathToast.cancel();
                }
                alertPathToast = Toast.makeText(this,  getString(R.string.sdk_d_cannot_find_file), Toast.LENGTH_SHORT);
                alertPathToast.setGravity(Gravity.CENTER, 0, 0);
                alertPathToast.show();
            } else {
                    //文档
                if(TextUtils.isEmpty(downloadTaskInfo.getKngUrl())){
                    //播放文档的时候 打开才去获取token 播放文档
                    DocTokenInfo docTokenInfo = db.getDocTokenInfo(DownloadInnerManager.getDownloadSession().getUserId(), downloadTaskInfo.getCourseId(), downloadTaskInfo.getKnowledgeId(), downloadTaskInfo.getFileId());
                    PlayLogic.getIns().startPlayDoc(this, downloadTaskInfo.getCourseId(),
                            downloadTaskInfo.getKnowledgeId(),downloadTaskInfo.getTitle(),
                            filePath, downloadTaskInfo.getModel(), downloadTaskInfo.getJson(), docTokenInfo);
                } else {
                    // For non-m3u8 videos, the result of saveUnDBencry decides whether the file's
                    // decryption is set up before playback; only a result of 1 calls InitEncrypt
                    // on the file path.
                    if (!downloadTaskInfo.getKngUrl().endsWith(".m3u8")) {
                        //不为.m3u8才支持加密文件
                        int result = DownLoadLogic.getIns().saveUnDBencry(DownloadInnerManager.getDownloadSession().getUserId(), downloadTaskInfo.getKngUrl());
                        Log.e("encry","result=" + result);
                        if (result == 1) {
                            FileEnDecryptManager.getInstance().InitEncrypt(filePath);
                            Log.e("encry", "ALLOW_UNENCRY");
                        }
                    }
                    //视频播放
                    PlayLogic.getIns().startPlayVideo(this, downloadTaskInfo.getCourseId(),
                            downloadTaskInfo.getKnowledgeId(), downloadTaskInfo.getTitle(), downloadTaskInfo.getKngUrl(), filePath, downloadTaskInfo.getJson());
                }

            }
        }
    }



    /**
     * 处理编辑状态
     *
     * @param downloadTaskInfo
     */
    private void operateEditMode(DownloadTaskInfo downloadTaskInfo) {
        // appendSelect toggles the tapped task and returns true when that leaves every task
        // selected; for example, selecting the third of three tasks makes the control read "cancel
        // all".
        if (downLoadItemAdapter.appendSelect(downloadTaskInfo)) {
            //如果选择项等于总的项目数，则全部选择
            selectedAll = true;
            tvSelectAll.setText(getString(R.string.sdk_d_cancel_all));
        } else {
            tvSelectAll.setText(getString(R.string.sdk_d_select_all));
            selectedAll = false;
        }
        updateDeleteTaskView();
    }

    /**
     * With 3 tasks selected the label is the delete-count string formatted with 3; with none it
     * falls back to the plain delete text.
     */
    private void updateDeleteTaskView() {
        if (downLoadItemAdapter.getSelectedCount() > 0){
            tvDelete.setText(String.format(getString(R.string.sdk_d_task_delete_count), downLoadItemAdapter.getSelectedCount()));
        }else {
            tvDelete.setText(getString(R.string.sdk_d_task_delete));
        }
    }

    /**
     * Syncs selectedAll and its label with the adapter after edit mode changes, since leaving edit
     * mode clears the selection.
     */
    private void updateSelectTaskView() {
        if(downLoadItemAdapter.isAllDataSelected()){
            //如果选择项等于总的项目数，则全部选择
            selectedAll = true;
            tvSelectAll.setText(getString(R.string.sdk_d_cancel_all));
        }else {
            tvSelectAll.setText(getString(R.string.sdk_d_select_all));
            selectedAll = false;
        }
    }

    /**
     * Built in onCreate before any delete can start; deleteTasks only shows it.
     */
    private void initDeleteDialog() {
        mProgressDialog = new ProgressDialog(DownLoadItemActivity.this);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.sdk_d_deleting_data));
    }

    /**
     * Resets the bottom button to "start all", re-enables it and makes sure it is visible; used
     * when starting did not happen or all tasks reported paused.
     */
    private void changeStartAllView(){
        isAllTaskStarting = false;
        tvBottom.setEnabled(true);
        tvBottom.setVisibility(View.VISIBLE);
        tvBottom.setText(getString(R.string.sdk_d_start_all));
    }

    /**
     * 暂停所有任务
     */
    private void stopAll() {
        // Marks every task that is not status 15 as 13 so the list redraws at once. The whole
        // list, status 15 tasks included, is then passed to the manager to pause.
        if (downLoadItemAdapter.getCurrentData() != null) {
            for (DownloadTaskInfo downloadTaskInfo: downLoadItemAdapter.getCurrentData()) {
                if (downloadTaskInfo.getStatus() != 15) {
                    downloadTaskInfo.setStatus(13);
                }
            }
        }
        downLoadItemAdapter.notifyDataSetChanged();
        DownloadInnerManager.getInstance(this, DownloadInnerManager.getDownloadSession().getUserId(),
                DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).pauseDownloadTaskList(downLoadItemAdapter.getCurrentData());
    }

    /**
     * 开始所有
     */
    private void startDownLoad() {
        // Sets each unfinished task to 12 while a download slot is free, and to 11 once the limit
        // is reached. m3u8 tasks and other tasks each have their own running count, both limited
        // by the session's max thread count. For example, with a limit of 3 and one other task
        // already running, the first two non-m3u8 tasks get 12 and the rest get 11. The manager
        // then receives the whole list.
        if (downLoadItemAdapter.getCurrentData() != null) {
            DownloadTaskInfo downloadTaskInfo;

            int addBaiduRunning = 0;
            //百度正在运行任务个数
            int currentBaiduRunningCount = DownloadInnerManager.getInstance(this, DownloadInnerManager.getDownloadSession().getUserId(),
                    DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).getBaiduRunningTaskCount();

            int addNativeRunning = 0;
            //原生正在运行任务个数
            int currentNativeRunningCount = DownloadInnerManager.getInstance(this, DownloadInnerManager.getDownloadSession().getUserId(),
                            DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).getNativeRunningTaskCount();

            for (int i = 0, size = this.downLoadItemAdapter.getCurrentData().size(); i < size; i++) {
                downloadTaskInfo = downLoadItemAdapter.getCurrentData().get(i);

                if (downloadTaskInfo.getStatus() != 15) {
                    //如果列表已经下载完毕，就不修改了
                    //m3u8格式不使用nativedownloader
                    if (downloadTaskInfo.getKngUrl() != null && downloadTaskInfo.getKngUrl().endsWith(".m3u8")){
                        //如果当前下载数量小于最大下载数 就开始下载
                        if(currentBaiduRunningCount + addBaiduRunning < DownloadInnerManager.getDownloadSession().getMaxDownloadThread()){
                            downloadTaskInfo.setStatus(12);
                            addBaiduRunning++;
                        } else {
                            downloadTaskInfo.setStatus(11);
                        }
                    } else {
                        //如果当前下载数量小于最大下载数 就开始下载
                        if(currentNativeRunningCount + addNativeRunning < DownloadInnerManager.getDownloadSession().getMaxDownloadThread()){
                            downloadTaskInfo.setStatus(12);
                            addNativeRunning++;
                        } else {
                            downloadTaskInfo.setStatus(11);
                        }
                    }
                }
            }
        }
        downLoadItemAdapter.notifyDataSetChanged();
        DownloadInnerManager.getInstance(this, DownloadInnerManager.getDownloadSession().getUserId(),
                DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).startDownloadTaskList(downLoadItemAdapter.getCurrentData());

    }

    /**
     * A single listener for the edit, select-all and delete controls plus the back icon; the
     * delete count label is refreshed after select-all and delete because both change the
     * selection.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_edit) {
                editTask();
            } else if (id == R.id.tv_select_all) {
                selectAllTasks();
                updateDeleteTaskView();
            } else if (id == R.id.tv_delete) {
                deleteTasks();
                updateDeleteTaskView();
            } else if (id == R.id.img_back) {
                // While a delete is running the back control does nothing, so the handler's
                // messages still find the screen.
                if(!isDeleting)
                    finish();
            }
        }
    };

    /**
     * Toggles edit mode. Leaving it hides the delete bar, clears the selection, and shows the
     * start/pause area only if the DB still has unfinished tasks for the user. Entering it shows
     * the delete bar and hides the start/pause area.
     */
    private void editTask() {
        //列表编辑状态改变
        if (downLoadItemAdapter.getEditMode()) {
            downLoadItemAdapter.disableEditMode();
            llEditLayout.setVisibility(View.GONE);
            llSwitchLayout.setVisibility(View.VISIBLE);
            //查看是否包含未完成任务
            if(!containsUnfinishedTask()){
                llSwitchLayout.setVisibility(View.GONE);
            }
            downLoadItemAdapter.cleanSelectDatas();
            tvEdit.setText(getString(R.string.sdk_d_edit));
            
            downLoadItemAdapter.notifyDataSetChanged();
        } else {
            downLoadItemAdapter.enableEditMode();
            llEditLayout.setVisibility(View.VISIBLE);
            llSwitchLayout.setVisibility(View.GONE);
            tvEdit.setText(getString(R.string.sdk_d_cancel));
            downLoadItemAdapter.notifyDataSetChanged();
        }
        updateDeleteTaskView();
        updateSelectTaskView();
    }

    /**
     * Queries every unfinished task of the user, not only those in this list; a null or empty
     * result counts as none.
     */
    private boolean containsUnfinishedTask() {
        //数据库去获取是否包含未完成任务 true 包含     false 不包含
        List<DownloadTaskInfo> list = db.getAllUnfinishedTask(DownloadInnerManager.getDownloadSession().getUserId());
        boolean hasUnfinishedTask = false;
        if(list != null && !list.isEmpty()){
            hasUnfinishedTask = true;
        }
        return hasUnfinishedTask;
    }

    /**
     * Toggles between selecting every task and clearing the selection, driven by selectedAll
     * rather than by the adapter's current count.
     */
    private void selectAllTasks() {
        if (!selectedAll) {
            downLoadItemAdapter.selectAll();
            tvSelectAll.setText(getString(R.string.sdk_d_cancel_all));
            selectedAll = true;
        } else {
            downLoadItemAdapter.cleanSelectDatas();
            tvSelectAll.setText(getString(R.string.sdk_d_select_all));
            selectedAll = false;
        }
        downLoadItemAdapter.notifyDataSetChanged();
    }

    /**
     * With nothing selected this only shows a toast. Otherwise the blocking dialog is shown and
     * isDeleting is set before the worker thread starts, so back presses are ignored until the
     * handler reports the result.
     */
    private void deleteTasks() {
        //如果没有选中项
        if (downLoadItemAdapter.getSelectedCount() == 0) {
            if (alertDeleteToast != null) {
                alertDeleteToast.cancel();
            }
            alertDeleteToast = Toast.makeText(DownLoadItemActivity.this, getString(R.string.sdk_d_select_data), Toast.LENGTH_SHORT);
            alertDeleteToast.setGravity(Gravity.CENTER, 0, 0);
            alertDeleteToast.show();
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.show();
            }
            isDeleting = true;
            //删除数据库的数据+删除缓存的文件  -> 开启线程删除 耗时
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Chooses the path by count: 3 selected out of 3 listed deletes everything and
                    // closes the screen, while 2 out of 3 goes through the partial delete that
                    // keeps the rest on screen.
                    if (downLoadItemAdapter.getSelectedCount() == downLoadItemAdapter
                            .getCount()) //如果当前所有选择的项目等于总项目数，则直接删除该课程下的所有数据
                    {
                        deleteAllInThread();
                    } else {
                        deletePartInThread();
                    }
                }
            }).start();
        }
    }

    /**
     * Runs on the worker thread. Tasks with status 12 are deleted after all the others. Then
     * MSG_DELETE_ALL and MSG_DELETE_CALLBACK are posted with the same 200 ms delay; because
     * MSG_DELETE_ALL is posted first, the list is cleared before PlayLogic hears about the deleted
     * tasks.
     */
    private void deleteAllInThread() {
        List<DownloadTaskInfo> deleteList = new ArrayList<>();
        List<DownloadTaskInfo> loadingList = new ArrayList<>();
        // 获取所有选择的
        List<DownloadTaskInfo> selectedDataList = downLoadItemAdapter.getSelectedDatas();

        for (DownloadTaskInfo downloadTaskInfo : selectedDataList) {
            deleteList.add(downloadTaskInfo);
            if (downloadTaskInfo.getStatus() == 12) {
                //正在下载的任务放到最后删除
                loadingList.add(downloadTaskInfo);
            } else {
                //删除文件和数据库
                deleteTask(downloadTaskInfo);
            }
        }
        if (!loadingList.isEmpty()) {
            for (DownloadTaskInfo c : loadingList) {
                deleteTask(c);
            }
        }
        //操作界面 删除掉所有item数据
        Message msg = new Message();
        msg.what = MSG_DELETE_ALL;
        handler.sendMessageDelayed(msg, 200);

        Message msg1 = new Message();
        msg1.what = MSG_DELETE_CALLBACK;
        msg1.obj = deleteList;
        //针对课程回调删除文件接口  200毫秒之后执行 修改界面
        handler.sendMessageDelayed(msg1, 200);
    }

    /**
     * Runs on the worker thread and removes each deleted task from the list returned by
     * getCurrentData, status 12 tasks last. If that list becomes empty, the whole course is
     * removed from the DB and MSG_DELETE_ALL is posted; otherwise the remaining tasks go to
     * MSG_DELETE_OTHER. MSG_DELETE_CALLBACK is posted in both cases with every selected task.
     */
    private void deletePartInThread() {
        List<DownloadTaskInfo> deleteList = new ArrayList<>();
        //界面上的数据
        List<DownloadTaskInfo> tempList = downLoadItemAdapter.getCurrentData();
        List<DownloadTaskInfo> loadingList = new ArrayList<>();
        for (DownloadTaskInfo downloadTaskInfo : downLoadItemAdapter.getSelectedDatas()) {
            deleteList.add(downloadTaskInfo);
            if (downloadTaskInfo.getStatus() == 12) {
                loadingList.add(downloadTaskInfo);
            } else {
                deleteTask(downloadTaskInfo);
                tempList.remove(downloadTaskInfo);
                //判断tempList为空，说明数据已经删完，直接删除整个课程
                if (tempList.isEmpty()) {
                    db.deleteAllCourseWare(DownloadInnerManager.getDownloadSession().getUserId(),
                            downloadTaskInfo.getCourseId());
                    Message msg = new Message();
                    msg.what = MSG_DELETE_ALL;
                    handler.sendMessageDelayed(msg, 200);
                }
            }
        }
        if (!loadingList.isEmpty()) {
            for (DownloadTaskInfo c : loadingList) {
                deleteTask(c);
                tempList.remove(c);
                if (tempList.isEmpty()) {
                    db.deleteAllCourseWare(DownloadInnerManager.getDownloadSession().getUserId(), c.getCourseId());
                    Message msg = new Message();
                    msg.what = MSG_DELETE_ALL;
                    handler.sendMessageDelayed(msg, 200);
                }
            }
        }
        // The selection is cleared here, before the UI update; deleteOther relies on this when it
        // refreshes the delete label.
        downLoadItemAdapter.cleanSelectDatas();
        if (!tempList.isEmpty()) {
            Message msg = new Message();
            msg.what = MSG_DELETE_OTHER;
            msg.obj = tempList;
            handler.sendMessageDelayed(msg, 200);
        }

        //针对课程
        Message msg = new Message();
        msg.what = MSG_DELETE_CALLBACK;
        msg.obj = deleteList;
        handler.sendMessageDelayed(msg, 200);

    }

    /**
     * The manager's pause and task delete only run when the DB row was actually removed. The file
     * check below runs either way, so a file can be removed even when the DB delete returned
     * false.
     */
    private void deleteTask(DownloadTaskInfo downloadTaskInfo) {
        //1、先从数据库删除此代办的数据
        if (db.deleteCourseWare(DownloadInnerManager.getDownloadSession().getUserId(),
                downloadTaskInfo.getKnowledgeId(), downloadTaskInfo.getKngUrl(), downloadTaskInfo.getCourseId())) {
            DownloadInnerManager.getInstance(getApplicationContext(), DownloadInnerManager.getDownloadSession().getUserId(),
                    DownloadInnerManager.getDownloadSession().getMaxDownloadThread())
                    .pauseProgramTask(downloadTaskInfo.getKnowledgeId(), downloadTaskInfo.getKngUrl());

            DownloadInnerManager.getInstance(getApplicationContext(), DownloadInnerManager.getDownloadSession().getUserId(),
                    DownloadInnerManager.getDownloadSession().getMaxDownloadThread())
                    .deleteOneProgramTasks(downloadTaskInfo.getTaskId(), downloadTaskInfo.getKnowledgeId(), downloadTaskInfo.getKngUrl());
        }

        //2、然后判断此代办是不是普通的代办，如果不是，则删除；
        //这样情况下，不能删除别人的源文件
        if (!db.isContainsCommonFile(DownloadInnerManager.getDownloadSession().getUserId(),
                downloadTaskInfo.getKnowledgeId(), downloadTaskInfo.getKngUrl())) {
            String path = DownloadInnerManager.getInstance(getApplicationContext(), DownloadInnerManager.getDownloadSession().getUserId(),
                    DownloadInnerManager.getDownloadSession().getMaxDownloadThread())
                    .getFilePath(downloadTaskInfo.getCourseId(), downloadTaskInfo.getKnowledgeId(), downloadTaskInfo.getKngUrl());
            FileUtil.deleteFile(path);
        }
    }


    /**
     * Same guard as the system back key, for a back control that passes its view.
     */
    public void onBackPressed(View view) {
        if(!isDeleting)
            finish();
    }

    @Override
    public void onBackPressed() {
        if(!isDeleting)
            finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops further refresh() calls. The dialog is dismissed so a dialog
        // still showing does not outlive the destroyed activity's window.
        DownLoadLogic.getIns().unRegisterRefreshUI(this);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        if(downLoadItemAdapter != null){
            downLoadItemAdapter.unregisterPackageAllTaskFinishedListener();
            downLoadItemAdapter.unregisterRefreshDeleteViewListener();
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the manager only sees the download page as open while this screen
        // is in the foreground.
        DownloadInnerManager.getInstance(this, DownloadInnerManager.getDownloadSession().getUserId(),
                DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).setInDownloadPage(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DownloadInnerManager.getInstance(this, DownloadInnerManager.getDownloadSession().getUserId(),
                DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).setInDownloadPage(false);
    }

    @Override
    public void refresh() {
        if(downLoadItemAdapter != null){
            Message msg = new Message();
            msg.what = MSG_JUST_REFRESH;
            handler.sendMessageDelayed(msg, 1000);
        }
    }
}
