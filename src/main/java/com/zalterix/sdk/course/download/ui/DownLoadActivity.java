/*
 * Shows the user's downloads as one list: a folder row for unfinished tasks, one row per course
 * package with finished tasks, and one row per finished single file. refreshData rebuilds the list
 * from the download database into downloadItemInfoList. The adapter and the click listener both
 * hold that same list object. Completion events from DownLoadLogic and finished background deletes
 * reach the UI through mHandler. initDeleteMap keeps a per-row snapshot of tasks that the delete
 * thread uses. onResume marks the manager as in the download page and onPause clears that mark.
 */
package com.zalterix.sdk.course.download.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterix.sdk.course.download.DownloadInnerManager;
import com.zalterix.sdk.course.download.DownloadManager;
import com.zalterix.sdk.course.download.R;
import com.zalterix.sdk.course.download.bean.DownloadItemInfo;
import com.zalterix.sdk.course.download.bean.DownloadPackageInfo;
import com.zalterix.sdk.course.download.bean.DownloadTaskInfo;
import com.zalterix.sdk.course.download.bean.DownloadingFolderInfo;
import com.zalterix.sdk.course.download.bean.SingleTaskPackageInfo;
import com.zalterix.sdk.course.download.db.DownLoadDBHelperDaoImp;
import com.zalterix.sdk.course.download.logic.DownLoadLogic;
import com.zalterix.sdk.course.download.logic.PlayLogic;
import com.zalterix.sdk.course.download.utils.FileEnDecryptManager;
import com.zalterix.sdk.course.download.utils.FileUtil;
import com.zalterix.sdk.course.download.utils.SDCardUtil;
import com.zalterix.sdk.course.download.utils.VolumeUtil;
import com.zalterix.sdk.course.download.weight.DownloadSpringProgressView;
import com.zalterix.sdk.course.download.weight.PopEidteDownloadMenu;
import com.zalterix.sdk.course.lib.bean.DocTokenInfo;
import com.zalterix.sdk.course.lib.utils.CourseLogUtil;
import com.zalterix.sdk.networkstate.util.CommitteeNetworkStatus;
import com.zalterix.sdk.networkstate.util.NetWorkUtils;
import com.zalterix.sdk.ui.pickerview.listener.CallBackListener;
import com.zalterix.sdk.ui.util.AlertDialogUtil;
import com.zalterix.sdk.ui.util.ConfirmDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 下载包主页
 */

public class DownLoadActivity extends Activity {
    /**
     * Log tag used when parsing a single file's JSON fails.
     */
    private static final String TAG = DownLoadActivity.class.getSimpleName();
    /**
     * Key in deletedTaskCacheMap under which the folder row's unfinished tasks are stored; package
     * rows use their course id as the key instead.
     */
    private static final String KEY_FOLDER = "defaultFolderKey";
    private ListView listView;
    private LinearLayout ll_download_null;

    private TextView tvEdit;
    private LinearLayout llEditLayout;
    private TextView tvSelectAll;
    private TextView tvDelete;
    private TextView tvTips;
    private DownloadSpringProgressView spView;
    private LinearLayout llSdStore;
    private TextView tvSdStore;
    private TextView toolbarTitle;
    private ImageView imgBack;

    /**
     * Reads downloadItemInfoList in place, so every rebuild must clear and refill that list rather
     * than assign a new one.
     */
    private DownloadAdapter downLoadAdapter;
    //全选和反选标志
    private boolean selectedAll = false;
    /**
     * Set while a background delete is running and cleared in delete(); while it is set the
     * toolbar back icon does nothing.
     */
    private boolean isDeleting = false;
    /**
     * Built once in onCreate as a non-cancelable dialog, shown by deleteTasks and dismissed in
     * delete() and onDestroy.
     */
    private ProgressDialog mProgressDialog;
    //列表数据 文件夹 课程 单文件
    private List<DownloadItemInfo> downloadItemInfoList;
    private Toast alertNoNetworkToast;
    /**
     * what-code for a completion event that refreshes one package, sent by refreshView.
     */
    private static final int MSG_JUST_REFRESH = 44;
    /**
     * Request code checked in onActivityResult to refresh the storage bar.
     */
    private static final int RESULTSTORE = 4;

    /**
     * what-code posted by the delete thread, carrying the List of DownloadTaskInfo it removed.
     */
    private static final int MSG_DELETE = 101;
    /**
     * Snapshot of row tasks, rebuilt by initDeleteMap: KEY_FOLDER holds all unfinished tasks, and
     * each package's course id holds that package's status-15 tasks. Single-file rows have no
     * entry here.
     */
    private Map<String, List<DownloadTaskInfo>> deletedTaskCacheMap = new HashMap<>();
    /**
     * Drop-down menu from the edit button, used only when the session enables clear-all.
     */
    private PopEidteDownloadMenu popEidteDownloadMenu = null;

    /**
     * Each toast is kept so the previous one can be cancelled before a new one shows, which stops
     * repeated taps from stacking toasts.
     */
    private Toast alertPathToast;
    private Toast alertDeleteToast;
    /**
     * Created on first use by showStartDialog and reused after that, so repeated network checks
     * never stack dialogs.
     */
    private Dialog startAllDialog;
    /**
     * Set in onCreate and cleared only when the runnable runs. If onPause removes the runnable
     * before 800 ms pass, the flag stays set and the next onResume posts it again.
     */
    private boolean delayedRefreshPending = false;
    /**
     * Posted from onResume and removed in onPause, so it never runs while the screen is paused.
     */
    private final Runnable delayedRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing the flag first means later resumes post no further delayed refresh.
            delayedRefreshPending = false;
            //延迟刷新一次
            refreshAdapter();
        }
    };

    /**
     * Applies the session's navigation color to the back icon and the edit text. It must run after
     * both views are found in onCreate.
     */
    public void setNavigationConfig() {
        String color = DownloadInnerManager.getDownloadSession().getNavigationColor();
        // Only strings of at least seven characters are parsed, which fits the "#RRGGBB" form, for
        // example "#1A2B3C". Empty or shorter values leave the default colors.
        if (!TextUtils.isEmpty(color) && color.length() >= 7) {
            imgBack.setColorFilter(Color.parseColor(color));
            tvEdit.setTextColor(Color.parseColor(color));
        }
    }

    /**
     * Every message first checks storage volume. When volume is unavailable, a toast is shown and
     * no refresh runs; a finished delete is still completed so the UI is rebuilt.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Looks up the manager for the session's user id and thread count, then asks whether
            // storage volume is available before handling anything.
            if (!DownloadInnerManager.getInstance(DownLoadActivity.this, DownloadInnerManager.getDownloadSession().getUserId(), DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).isVolumeAvailable()) {
                Toast toast = Toast.makeText(DownLoadActivity.this,
                        getString(R.string.sdk_d_capacity_insufficient), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // Even with no storage available, a finished delete is still handed to PlayLogic
                // and completed, so the dialog closes and isDeleting is reset.
                if (msg.what == MSG_DELETE) {
                    PlayLogic.getIns().deleteTask(DownLoadActivity.this, (List<DownloadTaskInfo>) msg.obj);
                    delete();
                }
            } else {
                // Unknown what-codes are ignored.
                switch (msg.what) {
                    case MSG_JUST_REFRESH:
                        refresh(msg);
                        break;
                    case MSG_DELETE:
                        List<DownloadTaskInfo> deleteList = (List<DownloadTaskInfo>) msg.obj;
                        PlayLogic.getIns().deleteTask(DownLoadActivity.this, deleteList);
                        delete();
                        break;
                }
            }
        }
    };

    /**
     * Handles MSG_JUST_REFRESH. The Bundle comes from refreshView, and only its packageId is read
     * here.
     */
    private void refresh(Message message) {
        Bundle bundle = (Bundle) message.obj;
        if (bundle != null) {
            String packageId = bundle.getString("packageId");
            // In edit mode the list is not rebuilt, so rows and the user's selection stay put.
            // Only the bottom bar labels are updated below.
            if (!downLoadAdapter.getEditMode()) {
                refreshCompleteUI(packageId);
            }
            // The storage bar is refreshed only for platform 0.
            if (DownloadInnerManager.getDownloadSession().getDownloadPlatform() == 0) {
                refreshSdCardStore();
            }
            if (downLoadAdapter.getEditMode()) {
                updateBottomEditView();
            }
        }
    }

    /**
     * Runs on the main thread after the delete thread is done. It resets the selection and the
     * dialog first, then rebuilds the list from the database.
     */
    private void delete() {
        // 清空已选项
        downLoadAdapter.cleanSelect();
        // With the selection just cleared, the delete button goes back to its label without a
        // count.
        updateDeleteTaskView();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Re-enables the back icon.
        isDeleting = false;
        //刷数据,获取构建新的列表数据
        refreshData();
        downLoadAdapter.notifyDataSetChanged();
        refreshEmptyView();
        // Rebuilds the snapshot from the new list, so a later delete does not reuse tasks that
        // were already removed.
        initDeleteMap();
        if (DownloadInnerManager.getDownloadSession().getDownloadPlatform() == 0) {
            refreshSdCardStore();
        }
    }

    /**
     * Syncs both bottom-bar labels, the delete count and select-all or cancel-all, with the
     * adapter's current selection.
     */
    private void updateBottomEditView() {
        updateDeleteTaskView();
        updateSelectTaskView();
    }

    /**
     * Only sets the dialog up; deleteTasks shows it. Not cancelable, so the user cannot leave it
     * while the delete thread runs.
     */
    private void initDeleteDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be closed with the back key; only delete() or onDestroy dismiss it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.sdk_d_deleting_data));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finds the views first, because setNavigationConfig, bindListener and refreshSdCardStore
        // below all use them.
        setContentView(R.layout.sdk_download_activity_package);

        listView = (ListView) findViewById(R.id.list_download_package);
        ll_download_null = (LinearLayout) findViewById(R.id.download_null);
        tvEdit = (TextView) findViewById(R.id.tv_package_edit);
        llEditLayout = (LinearLayout) findViewById(R.id.ll_package_edit);
        tvSelectAll = (TextView) findViewById(R.id.tv_select_all_package);
        tvDelete = (TextView) findViewById(R.id.tv_delete_package);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        llSdStore = (LinearLayout) findViewById(R.id.ll_sd_store);
        tvSdStore = (TextView) findViewById(R.id.tv_sd_store);

        // The dialog must exist before any delete can start.
        initDeleteDialog();
        // Registers the completion listener; onDestroy unregisters the same instance.
        DownLoadLogic.getIns().registerRefreshCompleteUI(refreshUIListener);
        popEidteDownloadMenu = new PopEidteDownloadMenu(this);

        toolbarTitle = (TextView) findViewById(R.id.tv_title);
        imgBack = (ImageView) findViewById(R.id.img_back);
        spView = (DownloadSpringProgressView) findViewById(R.id.progress);
        // Platform 2 hides the back icon; any other platform shows it.
        if (DownloadInnerManager.getDownloadSession().getDownloadPlatform() == 2) {
            imgBack.setVisibility(View.GONE);
        } else {
            imgBack.setVisibility(View.VISIBLE);
        }

        // The list starts empty. onResume fills it in place through refreshAdapter.
        downloadItemInfoList = new ArrayList<>();
        downLoadAdapter = new DownloadAdapter(this, downloadItemInfoList, listView);
        listView.setAdapter(downLoadAdapter);
        toolbarTitle.setText(getString(R.string.sdk_d_download_list));
        // Same object as the field, so clicks always read the current rows after refreshData
        // refills it.
        final List<DownloadItemInfo> finalDownload = downloadItemInfoList;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the shared list directly, which matches the adapter only while
                // the adapter shows that same list.
                DownloadItemInfo downloadItemInfo = finalDownload.get(position);
                if (downloadItemInfo != null) {
                    // In edit mode a tap toggles selection; otherwise it opens or plays the row.
                    if (downLoadAdapter.getEditMode()) {
                        operateEditMode(downloadItemInfo);
                    } else {
                        unEditMode(downloadItemInfo);
                    }
                }
            }
        });

        // Platform 1 shows the tips text and hides the storage bar; every other platform shows the
        // storage bar and fills it at once.
        if (DownloadInnerManager.getDownloadSession().getDownloadPlatform() == 1) {
            tvTips.setVisibility(View.VISIBLE);
            llSdStore.setVisibility(View.GONE);
        } else {
            tvTips.setVisibility(View.GONE);
            llSdStore.setVisibility(View.VISIBLE);
            refreshSdCardStore();
        }

        // Listeners are bound after the adapter exists, because every handler reads it.
        bindListener();

        // Checks the network once at creation and may pause all downloads on a mobile connection.
        checkNetworkStatus(this);

        // When the manager reports that the move-db step is done, the whole list is rebuilt.
        // onDestroy sets the callback back to null.
        DownloadManager.getInstance(this, DownloadInnerManager.getDownloadSession().getUserId(), DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).setOnSaveMoveDbByWangXiaoCallBack(new DownloadManager.OnSaveMoveDbByWangXiaoCallBack() {
            @Override
            public void moveWangXiaoCallBack() {
                refreshAdapter();
            }
        });

        // A second refresh 800 ms after the screen first resumes, on top of the one from onResume.
        delayedRefreshPending = true;

        // Needs imgBack and tvEdit, which were found above.
        setNavigationConfig();
    }

    /**
     * On a mobile connection, if mobile download is not allowed (network type other than 1) and a
     * task is downloading, shows the prompt and stops all tasks. Wi-Fi, no network and outage do
     * nothing.
     */
    private void checkNetworkStatus(Context context) {
        CommitteeNetworkStatus cns = NetWorkUtils.getInstance(context).nowNetStatus(this);
        // A null status is treated like no network and skips the check.
        if (cns != null && cns != CommitteeNetworkStatus.NO_NETWORK && cns != CommitteeNetworkStatus.OUTAGE) {
            // Only these four mobile states count; any other connected state is left alone.
            if (cns == CommitteeNetworkStatus.MOBILE || cns == CommitteeNetworkStatus.MOBILE_2G || cns == CommitteeNetworkStatus.MOBILE_3G || cns == CommitteeNetworkStatus.MOBILE_WAP) {
                if (DownloadInnerManager.getInstance(getApplicationContext(), DownloadInnerManager.getDownloadSession().getUserId(), DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).getDownloadNetworkType() != 1) {
                    // Stopping happens only if something is actually downloading, so an idle queue
                    // shows no prompt.
                    boolean downloading = DownloadInnerManager.getInstance(this, DownloadInnerManager.getDownloadSession().getUserId(), DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).containsDownloadingTask();
                    if (downloading) {
                        // The dialog is shown before stopAllTask, and its buttons decide whether
                        // downloads resume.
                        showStartDialog();
                        DownloadInnerManager.getInstance(this, DownloadInnerManager.getDownloadSession().getUserId(), DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).stopAllTask();
                    }
                }
            }
        }
    }

    /**
     * Confirm restarts all tasks and stores network type 1; cancel closes the dialog and stores
     * type 0. Any exception while building or showing the dialog is only logged.
     */
    private void showStartDialog() {
        try {
            // Builds the dialog once; later calls reuse it, and return early if it is already on
            // screen.
            if (startAllDialog == null) {
                startAllDialog = ConfirmDialogUtil.getInstance(this).showConfirm(getString(R.string.sdk_d_download_net_alert_prompt),
                        getString(R.string.sdk_d_download_net_alert), new String[]{getString(R.string.sdk_d_download_net_alert_no), getString(R.string.sdk_d_download_net_alert_yes)}, false, new CallBackListener() {
                            @Override
                            public void onSuccess() {
                                //继续下载所有任务，并允许移动网络下载
                                DownloadInnerManager.getInstance(DownLoadActivity.this, DownloadInnerManager.getDownloadSession().getUserId(), DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).startAllTask();
                                // Stores type 1, so later calls to checkNetworkStatus no longer
                                // stop tasks on mobile data.
                                DownloadInnerManager.getInstance(getApplicationContext(), DownloadInnerManager.getDownloadSession().getUserId(), DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).setDownloadNetworkType(1);
                            }

                            @Override
                            public void onSuccess(String s) {

                            }

                            @Override
                            public void onFailure() {
                                // startAllDialog can still be null here only if the callback fires
                                // before showConfirm returns.
                                if (startAllDialog != null) {
                                    startAllDialog.cancel();
                                }
                                // Type 0 means the next mobile-data check will prompt and stop
                                // tasks again.
                                DownloadInnerManager.getInstance(getApplicationContext(), DownloadInnerManager.getDownloadSession().getUserId(), DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).setDownloadNetworkType(0);
                            }
                        });
            } else {
                if (startAllDialog.isShowing()) {
                    return;
                }
            }

            // Reached on the first build, or when a kept dialog was dismissed earlier.
            if (startAllDialog != null && !startAllDialog.isShowing()) {
                startAllDialog.show();
            }
        } catch (Exception e) {
            // A failure to show the prompt does not stop the screen; tasks stay stopped.
            CourseLogUtil.e("DownLoadItemActivity", "showStartAllDialog-e: ", e);
        }
    }

    //编辑模式下操作事件
    private void operateEditMode(DownloadItemInfo downloadItemInfo) {
        // The boolean returned by appendSelect decides the select-all label and flag: true
        // switches it to cancel-all, false back to select-all.
        if (downLoadAdapter.appendSelect(downloadItemInfo)) {
            selectedAll = true;
            tvSelectAll.setText(getString(R.string.sdk_d_cancel_all));
        } else {
            tvSelectAll.setText(getString(R.string.sdk_d_select_all));
            selectedAll = false;
        }
        updateDeleteTaskView();
    }

    /**
     * Acts on a tap outside edit mode, depending on the row type: 0 opens the unfinished folder, 1
     * opens a package, 2 plays a single file. Other types do nothing.
     */
    private void unEditMode(DownloadItemInfo downloadItemInfo) {
        Intent i = new Intent(this, DownLoadItemActivity.class);
        // Type 0 starts DownLoadItemActivity with status type "unfinishedDownloadTask" and the
        // folder name as title. A folder row with no info starts nothing.
        if (downloadItemInfo.getInfoType() == 0) {
            //点击文件夹进入
            if (downloadItemInfo.getDownloadingFolderInfo() != null) {
                i.putExtra("taskStatusType", "unfinishedDownloadTask");
                i.putExtra("packageTitle", downloadItemInfo.getDownloadingFolderInfo().getFolderName());
                startActivity(i);
            }
        } else if (downloadItemInfo.getInfoType() == 1) {
            //点击包进入
            PlayLogic.getIns().onDownLoadedPackageClick(this, downloadItemInfo);
        } else if (downloadItemInfo.getInfoType() == 2) {
            //单文件点击事件：播放之类
            operatePlayMode(downloadItemInfo.getSingleTaskPackageInfo());
        }
    }

    /**
     * Wires the back icon, the edit button, select-all and delete. All of them act on
     * downLoadAdapter, so they are bound after it is created.
     */
    private void bindListener() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is ignored while a delete is running, so the activity is not finished
                // before delete() runs on the handler.
                if (!isDeleting) {
                    finish();
                }
            }
        });

        // With clear-all off, the edit button toggles edit mode directly. With it on, it opens the
        // menu unless edit mode is already on, in which case it leaves edit mode.
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DownloadInnerManager.getDownloadSession().isNeedClearAll()) {
                    if (downLoadAdapter.getEditMode()) {
                        editTask();
                    } else {
                        // The menu offers two actions: delete, which enters edit mode or shows a
                        // no-data alert on an empty list, and clear cache, which asks for
                        // confirmation first.
                        popEidteDownloadMenu.showAsDropDown(tvEdit, new PopEidteDownloadMenu.OnPopEidteDownloadMenuClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (view.getId() == R.id.linear_delete) {
                                    // An empty list never enters edit mode from the menu; an alert
                                    // with a single confirm button is shown instead.
                                    if (downloadItemInfoList.isEmpty()) {
                                        AlertDialogUtil.getInstance(DownLoadActivity.this).showAlert("", getResources().getString(R.string.sdk_d_no_data), getResources().getString(R.string.sdk_d_confirm), true, new CallBackListener() {

                                        });
                                    } else {
                                        editTask();
                                    }
                                } else if (view.getId() == R.id.linear_clear_cache) {
                                    ConfirmDialogUtil.getInstance(DownLoadActivity.this).showConfirm(getString(R.string.sdk_d_task_delete_tips), getString(R.string.sdk_d_task_delete_tips_all), new String[]{getString(R.string.sdk_d_cancel), getString(R.string.sdk_d_confirm)}, false, new CallBackListener() {
                                        @Override
                                        public void onSuccess() {
                                            // Deletes tasks for all users through the manager,
                                            // then rebuilds the whole screen from the database.
                                            DownloadInnerManager.getInstance(getApplicationContext(), DownloadInnerManager.getDownloadSession().getUserId(), DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).deleteAllUsersTasks(DownLoadActivity.this);
                                            //取消所有缓存任务后,再次刷新
                                            refreshAdapter();
                                        }

                                        @Override
                                        public void onSuccess(String s) {

                                        }

                                        @Override
                                        public void onFailure() {

                                        }
                                    });
                                }
                            }
                        });
                    }
                } else {
                    editTask();
                }
            }
        });

        // Toggles between all and none, then refreshes the delete count.
        tvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAllTasks();
                updateDeleteTaskView();
            }
        });

        // Only starts the delete; the result arrives later on mHandler as MSG_DELETE.
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteTasks();
            }
        });
    }

    /**
     * Shows the selected count in the delete button, for example 3 selected gives the count format
     * filled with 3. Zero shows the plain label.
     */
    private void updateDeleteTaskView() {
        if (downLoadAdapter.getSelectedCount() > 0) {
            tvDelete.setText(String.format(getString(R.string.sdk_d_task_delete_count), downLoadAdapter.getSelectedCount()));
        } else {
            tvDelete.setText(getString(R.string.sdk_d_task_delete));
        }
    }

    /**
     * Sets selectedAll from the adapter, so the next select-all tap does the opposite of the
     * current state.
     */
    private void updateSelectTaskView() {
        if (downLoadAdapter.isAllSelected()) {
            selectedAll = true;
            tvSelectAll.setText(getString(R.string.sdk_d_cancel_all));
        } else {
            tvSelectAll.setText(getString(R.string.sdk_d_select_all));
            selectedAll = false;
        }
    }

    /**
     * Uses selectedAll, not the adapter, to decide: false selects every row, true clears them. The
     * flag then flips to match.
     */
    private void selectAllTasks() {
        if (!selectedAll) {
            downLoadAdapter.selectAll();
            tvSelectAll.setText(getString(R.string.sdk_d_cancel_all));
            selectedAll = true;
        } else {
            downLoadAdapter.cleanSelect();
            tvSelectAll.setText(getString(R.string.sdk_d_select_all));
            selectedAll = false;
        }
        downLoadAdapter.notifyDataSetChanged();
    }

    /**
     * With no selection, shows a centered toast and returns. Otherwise it shows the progress
     * dialog, sets isDeleting and starts the background delete.
     */
    private void deleteTasks() {
        if (downLoadAdapter.getSelectedCount() == 0) {
            // Cancels the previous toast so repeated taps show only one.
            if (alertDeleteToast != null) {
                alertDeleteToast.cancel();
            }
            alertDeleteToast = Toast.makeText(this, getString(R.string.sdk_d_select_data), Toast.LENGTH_SHORT);
            alertDeleteToast.setGravity(Gravity.CENTER, 0, 0);
            alertDeleteToast.show();
        } else {
            // The dialog stays up until delete() dismisses it after MSG_DELETE.
            if (mProgressDialog != null) {
                mProgressDialog.show();
            }
            isDeleting = true;
            deleteTaskAsync();
        }
    }

    /**
     * Runs off the main thread. Each item's tasks come from a copy of the snapshot built by
     * initDeleteMap, and each key is removed as it is consumed. A missing key yields an empty list, so that item
     * deletes nothing. The collected tasks go to mHandler as MSG_DELETE after 100 ms, and the UI
     * is rebuilt there.
     */
    private void deleteTaskAsync() {
        // Copies the selection on the main thread, so the worker is not affected when delete()
        // later clears the adapter's selection.
        final List<DownloadItemInfo> selectedItems = new ArrayList<>(downLoadAdapter.getSelectedDatas());
        // Local copy shadows the field, so the worker's removals never touch the field, and
        // initDeleteMap can clear the field safely on the main thread.
        final Map<String, List<DownloadTaskInfo>> deletedTaskCacheMap = new HashMap<>(this.deletedTaskCacheMap);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<DownloadTaskInfo> allDownloadInfoList = new ArrayList<>();
                //删除
                List<DownloadItemInfo> downloadItemInfoList = selectedItems;
                for (DownloadItemInfo downloadItemInfo : downloadItemInfoList) {
                    if (downloadItemInfo.getInfoType() == 0) {
                        if (downloadItemInfo.getDownloadingFolderInfo() != null) {
                            List<DownloadTaskInfo> downloadingTaskList = new ArrayList<>();
                            // Example: a folder row takes the KEY_FOLDER list, which holds all
                            // unfinished tasks, and the key is removed so a second pass cannot
                            // delete them twice.
                            if (deletedTaskCacheMap != null && deletedTaskCacheMap.containsKey(KEY_FOLDER)) {
                                downloadingTaskList = deletedTaskCacheMap.get(KEY_FOLDER);
                                deletedTaskCacheMap.remove(KEY_FOLDER);
                            }
                            //获取缓存文件后,保存起来并且删除
                            allDownloadInfoList.addAll(downloadingTaskList);
                            deleteTaskList(downloadingTaskList);
                        } else {
                            return;
                        }
                    } else if (downloadItemInfo.getInfoType() == 1) {
                        if (downloadItemInfo.getDownloadPackageInfo() != null) {
                            String packageId = downloadItemInfo.getDownloadPackageInfo().getCourseId();
                            List<DownloadTaskInfo> finishedTaskList = new ArrayList<>();
                            if (deletedTaskCacheMap != null && deletedTaskCacheMap.containsKey(packageId)) {
                                finishedTaskList = deletedTaskCacheMap.get(packageId);
                                deletedTaskCacheMap.remove(packageId);
                            }
                            //获取缓存文件后,保存起来并且删除
                            allDownloadInfoList.addAll(finishedTaskList);
                            deleteTaskList(finishedTaskList);
                        } else {
                            return;
                        }
                    } else if (downloadItemInfo.getInfoType() == 2) {
                        if (downloadItemInfo.getSingleTaskPackageInfo() != null) {
                            String packageId = downloadItemInfo.getSingleTaskPackageInfo().getPackageId();
                            String downloadUrl = downloadItemInfo.getSingleTaskPackageInfo().getDownloadUrl();
                            String knowledgeId = downloadItemInfo.getSingleTaskPackageInfo().getKnowledgeId();
                            // Single files have no snapshot and are looked up in the database by
                            // user, package, knowledge id and URL at the moment of deletion.
                            List<DownloadTaskInfo> singleTaskList = DownLoadDBHelperDaoImp.getInstance(getApplicationContext()).getTask(DownloadInnerManager.getDownloadSession().getUserId(), packageId, knowledgeId, downloadUrl);
                            //获取缓存文件后,保存起来并且删除
                            allDownloadInfoList.addAll(singleTaskList);
                            deleteTaskList(singleTaskList);
                        } else {
                            return;
                        }
                    }
                }
                // Every task deleted above is collected into one list that PlayLogic receives on
                // the main thread.
                Message msg = new Message();
                msg.what = MSG_DELETE;
                msg.obj = allDownloadInfoList;
                // The 100 ms delay comes before handing the list to the main thread.
                mHandler.sendMessageDelayed(msg, 100);
            }
        }).start();
    }

    //put delete map ...
    private void initDeleteMap() {
        // Clears before filling, so rows that disappeared since the last build leave no stale
        // keys.
        deletedTaskCacheMap.clear();
        // Walks the current rows in order. Type 2 rows are skipped, and a type 0 or 1 row with no
        // info stops the walk, leaving later rows without a snapshot.
        for (DownloadItemInfo downloadItemInfo : downloadItemInfoList) {
            if (downloadItemInfo.getInfoType() == 0) {
                if (downloadItemInfo.getDownloadingFolderInfo() != null) {
                    List<DownloadTaskInfo> downloadingTaskList = DownLoadDBHelperDaoImp.getInstance(getApplicationContext())
                            .getAllUnfinishedTask(DownloadInnerManager.getDownloadSession().getUserId());
                    // Empty or null results add no key, so the delete thread uses an empty list
                    // for that row.
                    if (downloadingTaskList != null && !downloadingTaskList.isEmpty()) {
                        deletedTaskCacheMap.put(KEY_FOLDER, downloadingTaskList);
                    }
                } else {
                    break;
                }
            } else if (downloadItemInfo.getInfoType() == 1) {
                if (downloadItemInfo.getDownloadPackageInfo() != null) {
                    String packageId = downloadItemInfo.getDownloadPackageInfo().getCourseId();
                    // For a package, the snapshot holds only its status-15 tasks, the same query
                    // that decides whether a package row is shown.
                    List<DownloadTaskInfo> finishedTaskList = DownLoadDBHelperDaoImp.getInstance(getApplicationContext())
                            .getPackageTask(DownloadInnerManager.getDownloadSession().getUserId(), packageId, 15);
                    if (finishedTaskList != null && !finishedTaskList.isEmpty()) {
                        deletedTaskCacheMap.put(packageId, finishedTaskList);
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Deletes each task in turn. A null or empty list does nothing.
     */
    private void deleteTaskList(List<DownloadTaskInfo> downloadingTaskList) {
        if (downloadingTaskList != null && !downloadingTaskList.isEmpty()) {
            for (DownloadTaskInfo deleteTask : downloadingTaskList) {
                deleteTask(deleteTask);
            }
        }
    }

    /**
     * Removes one task in three steps: the database record, then pausing and dropping the live
     * download if that record was deleted, then the file on disk if no other record still uses it.
     */
    private void deleteTask(DownloadTaskInfo downloadTaskInfo) {
        // 删除数据库记录
        boolean result = DownLoadDBHelperDaoImp.getInstance(getApplicationContext()).deleteCourseWare(DownloadInnerManager.getDownloadSession().getUserId(), downloadTaskInfo.getKnowledgeId(), downloadTaskInfo.getKngUrl(), downloadTaskInfo.getCourseId());
        // Pausing comes before deleteOneProgramTasks, so a running download is halted before its
        // task is removed.
        if (result) {
            //取消当前任务
            DownloadInnerManager.getInstance(getApplicationContext(), DownloadInnerManager.getDownloadSession().getUserId(), DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).pauseProgramTask(downloadTaskInfo.getKnowledgeId(), downloadTaskInfo.getKngUrl());
            //删除该任务
            DownloadInnerManager.getInstance(getApplicationContext(), DownloadInnerManager.getDownloadSession().getUserId(), DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).deleteOneProgramTasks(downloadTaskInfo.getTaskId(), downloadTaskInfo.getKnowledgeId(), downloadTaskInfo.getKngUrl());
        }
        // Checked even when the record delete failed. If another record shares the same knowledge
        // id and URL, the file is kept.
        boolean containsCommonFile = DownLoadDBHelperDaoImp.getInstance(getApplicationContext()).isContainsCommonFile(DownloadInnerManager.getDownloadSession().getUserId(), downloadTaskInfo.getKnowledgeId(), downloadTaskInfo.getKngUrl());
        // The path comes from the manager using course id, knowledge id and URL, then FileUtil
        // removes it.
        if (!containsCommonFile) {
            // 获取存储位置
            String filePath = DownloadInnerManager.getInstance(getApplicationContext(), DownloadInnerManager.getDownloadSession().getUserId(), DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).getFilePath(downloadTaskInfo.getCourseId(), downloadTaskInfo.getKnowledgeId(), downloadTaskInfo.getKngUrl());
            // 删除存储的文件
            FileUtil.deleteFile(filePath);
        }
    }

    //切换编辑模式
    private void editTask() {
        // Rebuilds the snapshot first, so it matches the rows visible when edit mode begins.
        initDeleteMap();
        // Leaving edit mode hides the bar, restores the edit label and rebuilds the list. Entering
        // only shows the bar and redraws, keeping the current rows.
        if (downLoadAdapter.getEditMode()) {
            downLoadAdapter.disableEditMode();
            //隐藏底部编辑栏
            llEditLayout.setVisibility(View.GONE);
            tvEdit.setText(getString(R.string.sdk_d_edit));
            refreshData();
            downLoadAdapter.notifyDataSetChanged();
        } else {
            //开启编辑模式
            downLoadAdapter.enableEditMode();
            llEditLayout.setVisibility(View.VISIBLE);
            tvEdit.setText(getString(R.string.sdk_d_cancel));
            downLoadAdapter.notifyDataSetChanged();
        }
        // Runs in both directions, so the labels reflect the selection state as it is after the
        // switch.
        updateBottomEditView();
    }

    //单个任务、item点击事件
    private void operatePlayMode(SingleTaskPackageInfo singleTaskPackageInfo) {
        // Only status-7 single files react to taps; other statuses and null info do nothing.
        if (singleTaskPackageInfo != null && singleTaskPackageInfo.getStatus() == 7) {
            // Looks up the stored file by package id, knowledge id and download URL.
            String filePath = DownloadInnerManager.getInstance(this, DownloadInnerManager.getDownloadSession().getUserId(), DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).getFilePath(singleTaskPackageInfo.getPackageId(), singleTaskPackageInfo.getKnowledgeId(), singleTaskPackageInfo.getDownloadUrl());
            // With no path a centered toast is shown, and any earlier path toast is cancelled
            // first.
            if (TextUtils.isEmpty(filePath)) {
                if (alertPathToast != null) {
                    alertPathToast.cancel();
                }
                alertPathToast = Toast.makeText(this, getString(R.string.sdk_d_cannot_find_file), Toast.LENGTH_SHORT);
                alertPathToast.setGravity(Gravity.CENTER, 0, 0);
                alertPathToast.show();
            } else {
                // An empty download URL takes the document path with a stored token; any other URL
                // plays as video.
                if (TextUtils.isEmpty(singleTaskPackageInfo.getDownloadUrl())) {
                    // The token is read by user, package, knowledge id and file id.
                    DocTokenInfo docTokenInfo = DownLoadDBHelperDaoImp.getInstance(getApplicationContext()).getDocTokenInfo(DownloadInnerManager.getDownloadSession().getUserId(), singleTaskPackageInfo.getPackageId(), singleTaskPackageInfo.getKnowledgeId(), singleTaskPackageInfo.getFileId());
                    PlayLogic.getIns().startPlayDoc(this, singleTaskPackageInfo.getPackageId(), singleTaskPackageInfo.getKnowledgeId(), singleTaskPackageInfo.getTaskName(), filePath, singleTaskPackageInfo.getModel(), singleTaskPackageInfo.getJson(), docTokenInfo);
                } else {
                    // Example: "a.mp4" with saveUnDBencry returning 1 is initialized for
                    // encryption before playing; any ".m3u8" URL skips this step.
                    if (!singleTaskPackageInfo.getDownloadUrl().endsWith(".m3u8") && DownLoadLogic.getIns().saveUnDBencry(DownloadInnerManager.getDownloadSession().getUserId(), singleTaskPackageInfo.getDownloadUrl()) == 1) {
                        FileEnDecryptManager.getInstance().InitEncrypt(filePath);
                    }
                    // Starts video playback with both the remote URL and the local path.
                    PlayLogic.getIns().startPlayVideo(this, singleTaskPackageInfo.getPackageId(), singleTaskPackageInfo.getKnowledgeId(), singleTaskPackageInfo.getTaskName(), singleTaskPackageInfo.getDownloadUrl(), filePath, singleTaskPackageInfo.getJson());
                }
            }
        }
    }

    /**
     * Reloads every course for the user, builds the sorted rows, and refills the shared list in
     * place so the adapter and click listener see the new rows.
     */
    private void refreshData() {
        List<DownloadPackageInfo> download = DownLoadDBHelperDaoImp.getInstance(getApplicationContext()).getAllCourse(DownloadInnerManager.getDownloadSession().getUserId());
        List<DownloadItemInfo> sortList = sortDownloadPackage(download);
        // Clear and addAll keep the same list object that the adapter holds.
        if (downloadItemInfoList != null) {
            downloadItemInfoList.clear();
        }
        downloadItemInfoList.addAll(sortList);
    }

    /**
     * Builds rows in this order: a folder row at index 0 if there are unfinished tasks, then
     * package rows in database order, then single files. It also refills the session package map
     * and writes counts back to the database.
     */
    private List<DownloadItemInfo> sortDownloadPackage(List<DownloadPackageInfo> downloadPackageInfoList) {
        List<DownloadItemInfo> downloadItemInfoList = new ArrayList<>();
        // The session package map is reset on each build and then refilled, mapping each course id
        // to its name; the default course id maps to an empty string.
        if (DownloadInnerManager.getDownloadSession().getPackageMap() == null) {
            DownloadInnerManager.getDownloadSession().setPackageMap(new HashMap<String, String>());
        } else {
            DownloadInnerManager.getDownloadSession().getPackageMap().clear();
        }
        // With no courses at all, the method returns an empty list, without a folder row even if
        // tasks exist.
        if (downloadPackageInfoList != null && !downloadPackageInfoList.isEmpty()) {
            //排序
            DownloadPackageInfo singleDownloadTaskPackage = null;
            for (DownloadPackageInfo downloadPackageInfo : downloadPackageInfoList) {
                // The default course groups single files; it is set aside and shown below as one
                // row per file instead of a package row.
                if (downloadPackageInfo != null && downloadPackageInfo.getCourseId().equals("download_default_course_id")) {
                    singleDownloadTaskPackage = downloadPackageInfo;
                    DownloadInnerManager.getDownloadSession().getPackageMap().put(singleDownloadTaskPackage.getCourseId(), "");
                    continue;
                }
                //将包id和名字放到Map中
                DownloadInnerManager.getDownloadSession().getPackageMap().put(downloadPackageInfo.getCourseId(), downloadPackageInfo.getCourseName());
                //获取已下载完成数.
                List<DownloadTaskInfo> finishedList = DownLoadDBHelperDaoImp.getInstance(getApplicationContext()).getPackageTask(DownloadInnerManager.getDownloadSession().getUserId(), downloadPackageInfo.getCourseId(), 15);
                //获取当前包下的下载总数.
                List<DownloadTaskInfo> packageList = DownLoadDBHelperDaoImp.getInstance(getApplicationContext()).getAllCourseWareByCourseID(DownloadInnerManager.getDownloadSession().getUserId(), downloadPackageInfo.getCourseId());
                // Counts come from two queries: status-15 tasks for complete and all coursewares
                // for total. Example: 3 finished of 5 gives complete 3 and total 5, which are also
                // saved to the database.
                if (finishedList != null) {
                    downloadPackageInfo.setCompleteSize(finishedList.size());
                    downloadPackageInfo.setTotalSize(packageList.size());
                    DownLoadDBHelperDaoImp.getInstance(getApplicationContext()).updateCourseCount(DownloadInnerManager.getDownloadSession().getUserId(), downloadPackageInfo.getCourseId(), downloadPackageInfo.getTotalSize(), downloadPackageInfo.getCompleteSize());
                    // A package with no status-15 task is left out of the list, even if it has
                    // unfinished tasks.
                    if (!finishedList.isEmpty()) {
                        DownloadItemInfo downloadItemInfo = new DownloadItemInfo();
                        downloadItemInfo.setInfoType(1);
                        downloadItemInfo.setDownloadPackageInfo(downloadPackageInfo);
                        downloadItemInfoList.add(downloadItemInfo);
                    }
                }
            }
            // Only status-15 tasks in the default course become rows; each gets status 7 and 1 of
            // 1 size.
            if (singleDownloadTaskPackage != null) {
                // Removes the default course from the caller's list.
                downloadPackageInfoList.remove(singleDownloadTaskPackage);
                List<DownloadTaskInfo> singleTaskList = DownLoadDBHelperDaoImp.getInstance(getApplicationContext()).getAllCourseWareByCourseID(DownloadInnerManager.getDownloadSession().getUserId(), "download_default_course_id");
                if (singleTaskList != null && !singleTaskList.isEmpty()) {
                    for (DownloadTaskInfo downloadTaskInfo : singleTaskList) {
                        if (downloadTaskInfo != null) {
                            if (downloadTaskInfo.getStatus() == 15) {
                                SingleTaskPackageInfo singleTaskPackageInfo = new SingleTaskPackageInfo();
                                singleTaskPackageInfo.setStatus(7);
                                singleTaskPackageInfo.setCompleteSize(1);
                                singleTaskPackageInfo.setTotalSize(1);
                                singleTaskPackageInfo.setFileId(downloadTaskInfo.getFileId());
                                singleTaskPackageInfo.setSourceId(downloadTaskInfo.getSourceId());
                                singleTaskPackageInfo.setKnowledgeId(downloadTaskInfo.getKnowledgeId());
                                singleTaskPackageInfo.setPicUrl(downloadTaskInfo.getPicUrl());
                                singleTaskPackageInfo.setDownloadUrl(downloadTaskInfo.getKngUrl());
                                singleTaskPackageInfo.setPackageId("download_default_course_id");
                                singleTaskPackageInfo.setTaskName(downloadTaskInfo.getTitle());
                                singleTaskPackageInfo.setUserId(DownloadInnerManager.getDownloadSession().getUserId());
                                singleTaskPackageInfo.setJson(downloadTaskInfo.getJson());
                                // The row icon is picked from the task JSON's fileType.
                                singleTaskPackageInfo.setLogoResourceId(getSingleTaskTypeResourceId(downloadTaskInfo.getJson()));
                                singleTaskPackageInfo.setModel(downloadTaskInfo.getModel());
                                DownloadItemInfo downloadItemInfo = new DownloadItemInfo();
                                downloadItemInfo.setInfoType(2);
                                downloadItemInfo.setSingleTaskPackageInfo(singleTaskPackageInfo);
                                downloadItemInfoList.add(downloadItemInfo);
                            }
                        }
                    }
                }
            }
            // Unfinished tasks from every package are folded into a single folder row.
            List<DownloadTaskInfo> downloadTaskInfoList = DownLoadDBHelperDaoImp.getInstance(getApplicationContext()).getAllUnfinishedTask(DownloadInnerManager.getDownloadSession().getUserId());
            if (downloadTaskInfoList != null && !downloadTaskInfoList.isEmpty()) {
                //将未下载完成的任务以文件夹的形式放到列表最顶部
                DownloadingFolderInfo downloadingFolderInfo = new DownloadingFolderInfo();
                // The folder count is the number of unfinished tasks, which refreshPackageView
                // later adjusts.
                downloadingFolderInfo.setDownloadingTaskCount(downloadTaskInfoList.size());
                downloadingFolderInfo.setFolderImageResourceId(R.mipmap.sdk_download_icon_folder);
                downloadingFolderInfo.setFolderName(getString(R.string.sdk_d_caching));
                DownloadItemInfo downloadItemInfo = new DownloadItemInfo();
                downloadItemInfo.setInfoType(0);
                downloadItemInfo.setDownloadingFolderInfo(downloadingFolderInfo);
                // Inserted at index 0, so the folder is always the first row.
                downloadItemInfoList.add(0, downloadItemInfo);
            }
        }
        return downloadItemInfoList;
    }

    /**
     * Picks the row icon from the "fileType" key of the JSON. The match ignores case, so "PDF"
     * gives the pdf icon. Bad JSON, a missing key or an unknown type falls back to the default
     * photo.
     */
    private int getSingleTaskTypeResourceId(String json) {
        String fileType = null;
        try {
            // A null or malformed string throws here and is only logged.
            JSONObject jsonObject = new JSONObject(json);
            fileType = jsonObject.getString("fileType");
        } catch (Exception e) {
            CourseLogUtil.e(TAG, "getSingleTaskTypeResourceId-e: ", e);
        }
        // The default applies when no branch below matches.
        int imageResourceId = R.mipmap.sdk_download_default_photo;
        if (fileType != null) {
            if (fileType.equalsIgnoreCase("audio")) {
                imageResourceId = R.mipmap.sdk_download_icon_audio;
            } else if (fileType.equalsIgnoreCase("video")) {
                imageResourceId = R.mipmap.sdk_download_icon_video;
            } else if (fileType.equalsIgnoreCase("pdf")) {
                imageResourceId = R.mipmap.sdk_download_icon_pdf;
            } else if (fileType.equalsIgnoreCase("image")) {
                imageResourceId = R.mipmap.sdk_download_icon_image;
            } else if (fileType.equalsIgnoreCase("excel")) {
                imageResourceId = R.mipmap.sdk_download_icon_excel;
            } else if (fileType.equalsIgnoreCase("ppt")) {
                imageResourceId = R.mipmap.sdk_download_icon_ppt;
            } else if (fileType.equalsIgnoreCase("word")) {
                imageResourceId = R.mipmap.sdk_download_icon_word;
            } else if (fileType.equalsIgnoreCase("xy")) {
                imageResourceId = R.mipmap.sdk_download_icon_xuanyes;
            } else if (fileType.equalsIgnoreCase("txt")) {
                imageResourceId = R.mipmap.sdk_download_icon_txt;
            }
        }
        return imageResourceId;
    }

    /**
     * Dismisses the dialog so it is not left attached to a finished activity, then releases the
     * listeners this screen registered.
     */
    @Override
    public void onDestroy() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Drops the download status listener from the manager.
        DownloadInnerManager.getInstance(getApplicationContext(), DownloadInnerManager.getDownloadSession().getUserId(), DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).unregisterDownloadStatusListener();
        DownLoadLogic.getIns().unregisterRefreshCompleteUI(refreshUIListener);
        // Sets the move-db callback to null so the manager stops calling into this activity.
        DownloadManager.getInstance(this, DownloadInnerManager.getDownloadSession().getUserId(), DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).setOnSaveMoveDbByWangXiaoCallBack(null);
        super.onDestroy();
    }

    // ----------------------------------------- sd卡存储空间 --------------------------------------//
    private void refreshSdCardStore() {
        // Measures storage and draws it as used versus free. Example: a total of 64 GB with 20 GB
        // free shows 44 GB used out of 64 GB.
        SDCardUtil.getInstance(this);
        long available = SDCardUtil.getAvailableBytesForSDCard();
        long total = SDCardUtil.getInstance(this).getTotalBytesForSDCard();
        // Used bytes are derived as total minus available.
        spView.setCurrentCount(total - available);
        spView.setCurrent(total - available);
        spView.setMaxCount(total);
        // Both amounts are converted to GB, MB or KB text by VolumeUtil.
        tvSdStore.setText(String.format(getString(R.string.sdk_d_sd_card_store), VolumeUtil.ByteConversionGBMBKB(total - available), VolumeUtil.ByteConversionGBMBKB(available)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only RESULTSTORE is handled; other request codes are ignored.
            case RESULTSTORE:
                onResult(resultCode);
                break;
        }
    }

    /**
     * Refreshes the storage bar only for RESULT_OK on platform 0.
     */
    private void onResult(int resultCode) {
        if (resultCode == RESULT_OK && DownloadInnerManager.getDownloadSession().getDownloadPlatform() == 0) {
            refreshSdCardStore();
        }
    }

    /**
     * Deletes every course that has no coursewares left and rebuilds the list only if at least one
     * was removed.
     */
    private void deleteEmptyDownloadPackage() {
        boolean toRefreshData = false;
        List<DownloadPackageInfo> download = DownLoadDBHelperDaoImp.getInstance(getApplicationContext()).getAllCourse(DownloadInnerManager.getDownloadSession().getUserId());
        // Null entries are skipped.
        for (DownloadPackageInfo downloadPackageInfo : download) {
            if (downloadPackageInfo != null) {
                List<DownloadTaskInfo> wareList = DownLoadDBHelperDaoImp.getInstance(getApplicationContext()).getAllCourseWareByCourseID(DownloadInnerManager.getDownloadSession().getUserId(), downloadPackageInfo.getCourseId());
                // A null or empty courseware list counts as empty.
                if (wareList == null || wareList.isEmpty()) {
                    DownLoadDBHelperDaoImp.getInstance(getApplicationContext()).deleteCourse(DownloadInnerManager.getDownloadSession().getUserId(), downloadPackageInfo.getCourseId());
                    toRefreshData = true;
                }
            }
        }
        // Skips the second rebuild when nothing was removed.
        if (toRefreshData) {
            refreshData();
        }
    }

    /**
     * Called from DownLoadLogic when a task completes. It only forwards to refreshView, which
     * moves the work onto the main thread.
     */
    private DownLoadLogic.RefreshCompleteUIListener refreshUIListener = new DownLoadLogic.RefreshCompleteUIListener() {
        @Override
        public void onTaskComplete(String packageId, String knowledgeId) {
            refreshView(packageId, knowledgeId);
        }
    };

    /**
     * Recomputes one package's counts after a task completes and saves them. The default course
     * instead triggers a full rebuild. A blank id, or a package not found in the database, does
     * nothing.
     */
    private void refreshCompleteUI(String packageId) {
        if (!TextUtils.isEmpty(packageId)) {
            DownloadPackageInfo downloadPackageInfo = DownLoadDBHelperDaoImp.getInstance(getApplicationContext()).getAllCourseByCourseId(DownloadInnerManager.getDownloadSession().getUserId(), packageId);
            if (downloadPackageInfo != null) {
                if (!"download_default_course_id".equals(packageId)) {
                    // The complete count is the number of status-15 tasks in that package.
                    List<DownloadTaskInfo> downloadTaskInfoList = DownLoadDBHelperDaoImp.getInstance(getApplicationContext()).getPackageTask(DownloadInnerManager.getDownloadSession().getUserId(), packageId, 15);
                    if (downloadTaskInfoList != null && downloadTaskInfoList.size() >= 0) {
                        downloadPackageInfo.setCompleteSize(downloadTaskInfoList.size());
                        List<DownloadTaskInfo> wareList = DownLoadDBHelperDaoImp.getInstance(getApplicationContext()).getAllCourseWareByCourseID(DownloadInnerManager.getDownloadSession().getUserId(), packageId);
                        downloadPackageInfo.setTotalSize(wareList.size());
                        // Status becomes 7 only when complete equals total and total is not zero.
                        // Example: 5 of 5 gives 7, while 0 of 0 and 4 of 5 keep the stored status.
                        if (downloadPackageInfo.getCompleteSize() == downloadPackageInfo.getTotalSize() && downloadPackageInfo.getTotalSize() != 0) {
                            downloadPackageInfo.setStatus(7);
                        }
                        // Saves status and both counts, so the list and the database agree.
                        DownLoadDBHelperDaoImp.getInstance(getApplicationContext()).updateDownloadPackageStatus(DownloadInnerManager.getDownloadSession().getUserId(), downloadPackageInfo.getCourseId(), downloadPackageInfo.getStatus(), downloadPackageInfo.getCompleteSize(), downloadPackageInfo.getTotalSize());
                    }
                    // Updates the package row in place instead of rebuilding the list.
                    refreshPackageView(packageId);
                } else {
                    // Single files are separate rows, so a full rebuild is used to add the
                    // finished file.
                    refreshData();
                    if (downLoadAdapter != null) {
                        downLoadAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Updates the folder count and the matching package row in place. If the package row is not
     * found, the whole list is rebuilt; if the folder count reaches zero, the folder row is
     * removed.
     */
    private void refreshPackageView(String packageId) {
        DownloadItemInfo removeFolderInfo = null;
        boolean containsPackage = false;
        for (DownloadItemInfo downloadItemInfo : downloadItemInfoList) {
            if (downloadItemInfo != null) {
                // The folder count is read again from the database.
                if (downloadItemInfo.getInfoType() == 0) {
                    // Queried once per folder row; there is at most one, at index 0.
                    List<DownloadTaskInfo> downloadTaskInfoList = DownLoadDBHelperDaoImp.getInstance(getApplicationContext()).getAllUnfinishedTask(DownloadInnerManager.getDownloadSession().getUserId());
                    int totalCount;
                    if (downloadTaskInfoList != null) {
                        totalCount = downloadTaskInfoList.size();
                    } else {
                        // If the query returns null, the count is decremented instead: 3 becomes
                        // 2.
                        totalCount = downloadItemInfo.getDownloadingFolderInfo().getDownloadingTaskCount() - 1;
                    }
                    downloadItemInfo.getDownloadingFolderInfo().setDownloadingTaskCount(totalCount);
                    // A count of zero or less marks the folder for removal after the loop, so the
                    // list is not changed while it is being iterated.
                    if (downloadItemInfo.getDownloadingFolderInfo().getDownloadingTaskCount() <= 0) {
                        removeFolderInfo = downloadItemInfo;
                    } else {
                        // A positive count keeps the folder and redraws it.
                        removeFolderInfo = null;
                        if (downLoadAdapter != null) {
                            downLoadAdapter.refreshView(0, packageId);
                        }
                    }
                } else if (downloadItemInfo.getInfoType() == 1) {
                    // Matches the package by course id; other package rows stay untouched.
                    if (downloadItemInfo.getDownloadPackageInfo() != null && packageId.equals(downloadItemInfo.getDownloadPackageInfo().getCourseId())) {
                        List<DownloadTaskInfo> downloadTaskInfoList = DownLoadDBHelperDaoImp.getInstance(getApplicationContext()).getPackageTask(DownloadInnerManager.getDownloadSession().getUserId(), packageId, 15);
                        if (downloadTaskInfoList != null && !downloadTaskInfoList.isEmpty()) {
                            downloadItemInfo.getDownloadPackageInfo().setCompleteSize(downloadTaskInfoList.size());
                        } else {
                            // If the query is null or empty, complete is bumped by one: 2 becomes
                            // 3.
                            int complete = downloadItemInfo.getDownloadPackageInfo().getCompleteSize() + 1;
                            downloadItemInfo.getDownloadPackageInfo().setCompleteSize(complete);
                        }
                        if (downLoadAdapter != null) {
                            downLoadAdapter.refreshView(1, packageId);
                            containsPackage = true;
                        }
                    }
                }
            }
        }
        // A package with no row yet, such as one whose first task just finished, is added by a
        // full rebuild.
        if (!containsPackage) {
            refreshData();
        } else {
            // The folder row is removed only here, after the loop and only when the package row
            // was found.
            if (removeFolderInfo != null) {
                downloadItemInfoList.remove(removeFolderInfo);
                // The removed row is also dropped from the selection, so the delete count does not
                // include it.
                if (downLoadAdapter.getSelectedDatas().contains(removeFolderInfo)) {
                    downLoadAdapter.getSelectedDatas().remove(removeFolderInfo);
                }
            }
        }
        if (downLoadAdapter != null) {
            downLoadAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds on every resume. On the first resume after onCreate, it also schedules the delayed
     * refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs at once, before the delayed pass.
        refreshAdapter();
        if (delayedRefreshPending) {
            mHandler.postDelayed(delayedRefreshRunnable, 800);
        }
    }

    /**
     * Full reload: marks the manager as in the download page, measures storage, rebuilds and
     * prunes the list, refreshes the empty view and snapshot, then syncs the edit bar with the
     * adapter's mode.
     */
    private void refreshAdapter() {
        // onPause sets this back to false.
        DownloadInnerManager.getInstance(this, DownloadInnerManager.getDownloadSession().getUserId(), DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).setInDownloadPage(true);
        refreshSdCardStore();
        refreshData();
        // Runs after refreshData, so courses with no coursewares left are removed and the list is
        // rebuilt once more.
        deleteEmptyDownloadPackage();
        refreshEmptyView();
        // Runs after the final list is built, so the snapshot matches the visible rows.
        initDeleteMap();
        //是否是编辑模式
        if (downLoadAdapter.getEditMode()) {
            // The edit bar and label follow the adapter's mode, which refreshEmptyView may just
            // have turned off.
            llEditLayout.setVisibility(View.VISIBLE);
            tvEdit.setText(getString(R.string.sdk_d_cancel));
        } else {
            llEditLayout.setVisibility(View.GONE);
            tvEdit.setText(getString(R.string.sdk_d_edit));
        }
        // Syncs the labels with a selection that survived the rebuild.
        updateBottomEditView();
        if (downLoadAdapter != null) {
            downLoadAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops the delayed refresh and clears the in-page mark set by refreshAdapter.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Removes the runnable, so no refresh runs while paused.
        mHandler.removeCallbacks(delayedRefreshRunnable);
        DownloadInnerManager.getInstance(this, DownloadInnerManager.getDownloadSession().getUserId(), DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).setInDownloadPage(false);

    }

    /**
     * An empty list shows the empty layout and turns edit mode off; a non-empty list hides the
     * layout and shows the edit button.
     */
    private void refreshEmptyView() {
        // Reads the shared list, so it must be called after refreshData.
        if (downloadItemInfoList.isEmpty()) {
            ll_download_null.setVisibility(View.VISIBLE);
            //是否需要一键清除所有任务
            if (!DownloadInnerManager.getDownloadSession().isNeedClearAll()) {
                // Without clear-all, an empty list hides the edit button; with it, the button
                // stays so the menu is still reachable.
                tvEdit.setVisibility(View.INVISIBLE);
            } else {
                tvEdit.setText(getString(R.string.sdk_d_edit));
            }
            // Leaves edit mode so the next rows are not shown with selection controls.
            downLoadAdapter.disableEditMode();
        } else {
            ll_download_null.setVisibility(View.GONE);
            tvEdit.setVisibility(View.VISIBLE);
        }
    }

    //重写返回键
    @Override
    public void onBackPressed() {
        // Closes the screen without the isDeleting check that the toolbar back icon uses.
        finish();
    }

    /**
     * Wraps both ids in a Bundle and sends them to mHandler. The handler runs on the main thread,
     * so refresh touches views there whatever thread the completion came from.
     */
    private void refreshView(String packageId, String knowledgeId) {
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = MSG_JUST_REFRESH;
            Bundle bundle = new Bundle();
            // refresh reads only packageId; knowledgeId travels in the Bundle but is not used
            // there.
            bundle.putString("packageId", packageId);
            bundle.putString("knowledgeId", knowledgeId);
            msg.obj = bundle;
            mHandler.sendMessage(msg);
        }
    }
}
