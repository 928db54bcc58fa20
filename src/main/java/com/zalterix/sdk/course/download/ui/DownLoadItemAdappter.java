/*
 * An adapter for a list of tasks. Each row is drawn from the manager's live copy of its task, so
 * status and bytes follow the running download. Its own notifyDataSetChanged works out one summary
 * state from all tasks: downloading beats waiting, waiting beats paused or failed, and anything
 * else counts as finished. Listeners are called only when that summary changes. Selection for
 * deletion is a separate list, shown as check boxes in edit mode and cleared by disableEditMode.
 * setCurrentData trims the selection to the tasks still present.
 */
package com.zalterix.sdk.course.download.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalterix.sdk.course.download.DownloadInnerManager;
import com.zalterix.sdk.course.download.R;
import com.zalterix.sdk.course.download.bean.DownloadTaskInfo;
import com.zalterix.sdk.course.download.utils.VolumeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rows of one package's (or the unfinished folder's) tasks: title, progress, size and status, with a
 * button to pause or start the task; in edit mode a check box. It works out the state of all its
 * tasks together (getCourseStatus) and tells the screen when that changes.
 */
public class DownLoadItemAdappter extends BaseAdapter {
    /** Some task is downloading. */
    public static final int COURSE_DOWNLOADING = 4;
    /** Nothing runs or waits; some task is paused or failed. */
    public static final int COURSE_PAUSED = 5;
    /** Tasks wait for a free download slot. */
    public static final int COURSE_WAITING = 6;
    /** Every task is finished. */
    public static final int COURSE_FINISHED = 7;

    /**
     * Called from notifyDataSetChanged when the summary turns finished, and then only if rows
     * exist and edit mode is off.
     */
    public interface PackageAllTaskFinishedListener {
        void onAllTaskFinished();
    }

    /**
     * appendSelect calls this after every toggle, so the screen can update its delete count.
     */
    public interface RefreshDeleteViewListener {
        void onDeleteCountChanged();
    }

    /**
     * onAllTaskInStartStatus covers both the downloading and the waiting summaries.
     */
    public interface CourseTasksAllStatusChangedListener {
        void onAllTaskInPausedStatus();

        void onAllTaskInStartStatus();

        void onAllTaskInFinishStatus();
    }

    /**
     * Called every time the summary turns finished, whether or not edit mode is on.
     */
    public interface SdCardStoreChangedListener {
        void changeSdcardStore();
    }

    private final Context context;
    /**
     * Held by reference; setCurrentData swaps in the caller's list without copying it.
     */
    private List<DownloadTaskInfo> list;
    /**
     * Stores the list's own objects, not the live copies. DownloadTaskInfo does not override
     * equals, so contains and remove match by identity.
     */
    private final List<DownloadTaskInfo> selected = new ArrayList<>();
    private final SdCardStoreChangedListener sdCardStoreChangedListener;
    private final CourseTasksAllStatusChangedListener statusChangedListener;
    private PackageAllTaskFinishedListener packageAllTaskFinishedListener;
    private RefreshDeleteViewListener refreshDeleteViewListener;
    private boolean editMode;
    /**
     * The last summary seen; notifyDataSetChanged compares against it so listeners fire only on a
     * change.
     */
    private int courseStatus;

    public DownLoadItemAdappter(Context context, ListView listView, List<DownloadTaskInfo> list,
                                SdCardStoreChangedListener sdCardStoreChangedListener,
                                CourseTasksAllStatusChangedListener statusChangedListener) {
        this.context = context;
        this.list = list;
        this.sdCardStoreChangedListener = sdCardStoreChangedListener;
        this.statusChangedListener = statusChangedListener;
        // Seeds the summary without calling any listener, so a later redraw reports only a state
        // that differs from this one.
        courseStatus = computeStatus();
    }

    public void setCurrentData(List<DownloadTaskInfo> list) {
        this.list = list;
        // Drops selections of tasks missing from the new list. A null list throws in retainAll,
        // and no redraw happens here.
        selected.retainAll(list);
    }

    public List<DownloadTaskInfo> getCurrentData() {
        return list;
    }

    /**
     * The tasks shown are the manager's live objects where it tracks them, so progress shows.
     */
    private DownloadTaskInfo live(DownloadTaskInfo t) {
        // Looks the task up by taskId in the manager's map, fetching the manager with the
        // session's user id and thread limit on each call.
        DownloadTaskInfo known = DownloadInnerManager.getInstance(context, DownloadInnerManager.getDownloadSession().getUserId(),
                DownloadInnerManager.getDownloadSession().getMaxDownloadThread()).getSqlDownLoadInfoMap().get(t.getTaskId());
        // Falls back to the list's own object when the manager does not track this task.
        return known == null ? t : known;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public DownloadTaskInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row view when given; every widget below is set again, so no state
        // from another row remains.
        View v = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.sdk_download_item_task, parent, false);
        final DownloadTaskInfo t = live(getItem(position));
        TextView title = (TextView) v.findViewById(R.id.tv_task_title);
        ProgressBar progress = (ProgressBar) v.findViewById(R.id.pb_task);
        TextView size = (TextView) v.findViewById(R.id.tv_task_size);
        TextView status = (TextView) v.findViewById(R.id.tv_task_status);
        TextView button = (TextView) v.findViewById(R.id.btn_task_switch);
        CheckBox check = (CheckBox) v.findViewById(R.id.cb_task_select);
        title.setText(t.getTitle());
        long total = t.getTotalSize();
        long done = t.getDownloadedSize();
        progress.setMax(100);
        // A finished task always shows full. Otherwise the percent is computed in longs, e.g. 3 MB
        // of 12 MB gives 25; a total of 0 or less shows 0.
        progress.setProgress(t.getStatus() == DownloadInnerManager.STATUS_FINISHED ? 100 : total > 0 ? (int) (done * 100 / total) : 0);
        size.setText(VolumeUtil.ByteConversionGBMBKB(done) + "/" + VolumeUtil.ByteConversionGBMBKB(total));
        status.setText(statusText(t.getStatus()));
        check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Checks the list item, not the live copy, because selected holds list items.
        check.setChecked(selected.contains(getItem(position)));
        boolean finished = t.getStatus() == DownloadInnerManager.STATUS_FINISHED;
        button.setVisibility(finished || editMode ? View.GONE : View.VISIBLE);
        // Waiting counts as running, so the button pauses a queued task instead of queuing it
        // again.
        final boolean running = t.getStatus() == DownloadInnerManager.STATUS_DOWNLOADING || t.getStatus() == DownloadInnerManager.STATUS_WAITING;
        button.setText(running ? R.string.sdk_d_pause : R.string.sdk_d_start);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadInnerManager m = DownloadInnerManager.getInstance(context, DownloadInnerManager.getDownloadSession().getUserId(),
                        DownloadInnerManager.getDownloadSession().getMaxDownloadThread());
                // running was captured when the row was bound, so the click acts on the state that
                // was on screen.
                if (running) {
                    m.pauseProgramTask(t.getKnowledgeId(), t.getKngUrl());
                } else {
                    // Any other status, paused or failed, restarts the task through a one-item
                    // list.
                    m.startDownloadTaskList(Collections.singletonList(t));
                }
                // Redraws and recomputes the summary, so the screen's overall state follows the
                // click.
                notifyDataSetChanged();
            }
        });
        return v;
    }

    /**
     * Any code not listed, paused included, gets the paused text.
     */
    private int statusText(int status) {
        switch (status) {
            case DownloadInnerManager.STATUS_WAITING:
                return R.string.sdk_d_status_waiting;
            case DownloadInnerManager.STATUS_DOWNLOADING:
                return R.string.sdk_d_status_downloading;
            case DownloadInnerManager.STATUS_FAILED:
                return R.string.sdk_d_status_failed;
            case DownloadInnerManager.STATUS_FINISHED:
                return R.string.sdk_d_downloaded;
            default:
                return R.string.sdk_d_status_paused;
        }
    }

    private int computeStatus() {
        boolean downloading = false, waiting = false, stopped = false;
        if (list != null) {
            for (DownloadTaskInfo t : list) {
                int s = live(t).getStatus();
                downloading |= s == DownloadInnerManager.STATUS_DOWNLOADING;
                waiting |= s == DownloadInnerManager.STATUS_WAITING;
                stopped |= s == DownloadInnerManager.STATUS_PAUSED || s == DownloadInnerManager.STATUS_FAILED;
            }
        }
        // Priority order: e.g. one downloading task and two paused ones give downloading. An empty
        // or null list gives finished.
        return downloading ? COURSE_DOWNLOADING : waiting ? COURSE_WAITING : stopped ? COURSE_PAUSED : COURSE_FINISHED;
    }

    /**
     * Also works out the tasks' common state and tells the screen when it changed.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        int now = computeStatus();
        if (now == courseStatus) {
            return;
        }
        courseStatus = now;
        if (statusChangedListener != null) {
            if (now == COURSE_PAUSED) {
                statusChangedListener.onAllTaskInPausedStatus();
            } else if (now == COURSE_FINISHED) {
                statusChangedListener.onAllTaskInFinishStatus();
            } else {
                statusChangedListener.onAllTaskInStartStatus();
            }
        }
        if (now == COURSE_FINISHED) {
            if (sdCardStoreChangedListener != null) {
                sdCardStoreChangedListener.changeSdcardStore();
            }
            // An empty list also computes as finished, so without getCount() > 0 removing every
            // row would fire this.
            if (packageAllTaskFinishedListener != null && getCount() > 0 && !editMode) {
                packageAllTaskFinishedListener.onAllTaskFinished();
            }
        }
    }

    public int getCourseStatus() {
        return courseStatus;
    }

    public void registerPackageAllTaskFinishedListener(PackageAllTaskFinishedListener l) {
        packageAllTaskFinishedListener = l;
    }

    public void unregisterPackageAllTaskFinishedListener() {
        packageAllTaskFinishedListener = null;
    }

    public void registerRefreshDeleteViewListener(RefreshDeleteViewListener l) {
        refreshDeleteViewListener = l;
    }

    public void unregisterRefreshDeleteViewListener() {
        refreshDeleteViewListener = null;
    }

    public boolean getEditMode() {
        return editMode;
    }

    public void enableEditMode() {
        // Only sets the flag; check boxes appear at the next redraw.
        editMode = true;
    }

    public void disableEditMode() {
        editMode = false;
        // Leaving edit mode discards the selection; no redraw happens here.
        selected.clear();
    }

    /**
     * Selects or unselects a task.
     *
     * @return true when every task is now selected
     */
    public boolean appendSelect(DownloadTaskInfo t) {
        // Toggles the task: remove succeeds when it was selected, otherwise it is added.
        if (!selected.remove(t)) {
            selected.add(t);
        }
        // Calls the base method, so checks are redrawn without recomputing the summary or calling
        // the status listeners.
        super.notifyDataSetChanged();
        if (refreshDeleteViewListener != null) {
            refreshDeleteViewListener.onDeleteCountChanged();
        }
        return isAllDataSelected();
    }

    public void selectAll() {
        // Neither redraws nor calls the delete listener; the caller has to refresh.
        selected.clear();
        if (list != null) {
            selected.addAll(list);
        }
    }

    public void cleanSelectDatas() {
        selected.clear();
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public boolean isAllDataSelected() {
        // Compares counts only, e.g. 3 of 3 selected gives true; an empty list never counts as all
        // selected.
        return getCount() > 0 && selected.size() == getCount();
    }

    public List<DownloadTaskInfo> getSelectedDatas() {
        // Returns the internal list itself, so a caller's changes alter the selection.
        return selected;
    }
}
