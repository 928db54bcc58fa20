/*
 * Binds the lessons of a course package to rows with a title, image, a study or exam summary line
 * and download controls, tying each row to the app's download module through the lesson ID.
 * getView first resets the row with defaultUI, then narrows it. Lessons with no ID and file type 1
 * lose their download buttons, and a lesson the download module already knows gets its progress
 * and buttons from updateDownloadStatus. The download button creates or reuses a DownloadItem and
 * hands it to mDownloadHelper, and pause stops it; both then call notifyDataSetChanged so rows are
 * rebound with the new state. Row views are held in instance fields reassigned on each bind, so
 * the helper methods act on whichever row was bound last.
 */
package com.dradador.module.common.knowledgedetail.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.ViewHolder;
import com.dradador.module.common.KnowledgeInfoProvider;
import com.dradador.module.common.knowledgedetail.domain.KnowledgeInfo;
import com.dradador.module.common.knowledgedetail.domain.PackageKnowledgeInfo;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.util.Mylog;

public class CoursePackgeLessonsAdapter extends AbsAdapter<PackageKnowledgeInfo> {

    /**
     * Views of the row being bound, overwritten on every getView call; defaultUI, unsupportlesson,
     * updateDownloadStatus and getFileTypeImageRes all act on these.
     */
    private TextView statusTxt;
    private TextView percentTxt;
    private ProgressBar percentPb;
    private LinearLayout pauseBtn;
    private LinearLayout downloadBtn;
    private ImageView lesson_item_img;
    private TextView lesson_item_title;

    public CoursePackgeLessonsAdapter(Context context, Handler handler) {
        super(context, handler);
    }

    /**
     * A separate Handler from the one passed to AbsAdapter, built with the no-argument
     * constructor, so it runs on the looper of the thread that creates the adapter. Message -10
     * shows its obj as a toast and rebinds the rows; -18 shows the network error toast; other
     * codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case -10:
                // obj must be a String here, or the cast throws ClassCastException.
                String message = (String) msg.obj;
                Toast.makeText(App.getInstance(), message, Toast.LENGTH_SHORT).show();
                CoursePackgeLessonsAdapter.this.notifyDataSetChanged();
                break;
            case -18:
                Toast.makeText(App.getInstance(), R.string.error_network, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PackageKnowledgeInfo item = mList.get(position);
        // Looked up once at bind time; the pause listener below uses this captured item.
        final DownloadItem downloadtemp = App.getDownloadModule().getItem(item.ID);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lessons_list_item, null);
        }
        percentTxt = (TextView) ViewHolder.get(convertView, R.id.download_percent_txt);
        statusTxt = (TextView) ViewHolder.get(convertView, R.id.itemstatusTxt);
        pauseBtn = (LinearLayout) ViewHolder.get(convertView, R.id.download_item_pause);// stop
        downloadBtn = (LinearLayout) ViewHolder.get(convertView, R.id.download_item_download);
        percentPb = (ProgressBar) ViewHolder.get(convertView, R.id.download_percent);
        lesson_item_img = (ImageView) ViewHolder.get(convertView, R.id.lesson_item_img);
        lesson_item_title = (TextView) ViewHolder.get(convertView, com.zalterix.sdk.ucrop.R.id.title);
        ImageView item_img_tip = (ImageView) ViewHolder.get(convertView, R.id.item_img_tip);

        // A download status of 13 shows the tip icon; updateDownloadStatus also treats 13 as the
        // state that hides every control.
        DownloadItem ditem = App.getDownloadModule().getItem(item.ID);
        if (ditem != null && ditem.status == 13) {
            item_img_tip.setVisibility(View.VISIBLE);
        } else {
            item_img_tip.setVisibility(View.GONE);
        }
        // Resets the row to the not-downloaded layout first. The checks below hide controls, so
        // they must run after this call, or it would make the download button visible again.
        defaultUI(item);
        lesson_item_title.setText(item.Title);

        // Overrides the summary line that defaultUI just wrote and hides every download control.
        if (TextUtils.isEmpty(item.ID)) {
            // 没有ID的课件不支持下载
            statusTxt.setText(mContext.getString(R.string.unsuported_downloding));
            downloadBtn.setVisibility(View.GONE);
            pauseBtn.setVisibility(View.GONE);
            percentTxt.setVisibility(View.GONE);
            percentPb.setVisibility(View.GONE);
        }

        mLoader.displayImage(item.ImageUrl, lesson_item_img, mOptions);

        // Stops the item captured at bind time, then rebinds so the row picks up the stopped state
        // from the download module.
        pauseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                App.getDownloadModule().stop(downloadtemp.id);
                CoursePackgeLessonsAdapter.this.notifyDataSetChanged();
            }
        });

        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KnowledgeInfo info = KnowledgeInfoProvider.getInstance().getknowledgeInfo();

                String s = info.ID;
                // Looked up again at tap time, since the download state may have changed since the
                // row was bound.
                DownloadItem ditem = App.getDownloadModule().getItem(item.ID);
                if (null == ditem) {
                    // Not known to the download module yet: build an item from the lesson's own
                    // fields, keyed by the lesson ID.
                    ditem = new DownloadItem(item.ID, item.ID, -1, item.KnowledgeType, item.FileType, item.KnowledgeFileUrl, item.Title, item.ImageUrl, item.HttpServerFilePath, item.Title, "", "", item.ViewUrl, 0, "");
                    // 下载的视频统一用mp4格式
                    String tempUrl = ditem.url;
                    // String.replace swaps every occurrence, so a URL ending in index.m3u8 ends in
                    // index.mp4 afterwards.
                    if (tempUrl.contains("m3u8")) {
                         tempUrl = tempUrl.replace("m3u8", "mp4");
                         ditem.url = tempUrl;
                    }
                    // updateDownloadStatus arranges buttons and status text only when show is 0,
                    // so both branches make sure the row will display download progress.
                    ditem.show = 0;
                } else {
                    if (ditem.show == 1) {
                        ditem.show = 0;
                    }
                }

                mDownloadHelper.begin(mContext, ditem, false);
                Mylog.getIns().i("下载/播放 : 点击课程包的课程列表开始下载 ditem=" + ditem.getAllcontent());

                // Rebinding lets getView call updateDownloadStatus with the item's new state.
                CoursePackgeLessonsAdapter.this.notifyDataSetChanged();
            }
        });

        // Runs after defaultUI, so this hiding is not undone during this bind.
        if (item.FileType == 1) {// 图文课件不下载
            downloadBtn.setVisibility(View.GONE);
            pauseBtn.setVisibility(View.GONE);
        }

        // Only lessons the download module knows get progress; others keep the defaultUI layout.
        if (null != downloadtemp) {
            updateDownloadStatus(downloadtemp);
        }

        return convertView;
    }

    /**
     * Maps a file type code to a format icon, falling back to format_ufo. Types 13 and 17 and any
     * unlisted code also call unsupportlesson, so the call changes the controls of the last bound
     * row as well as returning a value. For example, 4 returns format_pdf with no side effect,
     * while 2 returns format_ufo, sets the row image and marks the row unsupported.
     */
    public int getFileTypeImageRes(int filetype) {
        int res = R.drawable.format_ufo;
        switch (filetype) {
        case 1:
            res = R.drawable.format_article;
            break;
        case 3:
            res = R.drawable.format_xls;
            break;
        case 4:
            res = R.drawable.format_pdf;
            break;
        case 5:
            res = R.drawable.format_txt;
            break;
        case 6:
            res = R.drawable.format_ppt;
            break;
        case 8:// 音频文件
            res = R.drawable.format_audio;
            break;
        case 9:
            res = R.drawable.format_video;
            break;
        case 11:
            res = R.drawable.format_problem;
            break;
        case 12:
            res = R.drawable.format_package;
            break;
        case 13:
            res = R.drawable.format_interaction;
            unsupportlesson();
            break;
        case 15:
            res = R.drawable.format_screen;
            break;
        case 16:
            res = R.drawable.format_exam;
            break;
        case 17:
            res = R.drawable.format_online;
            unsupportlesson();
            break;
        default:
            // Unlike the other cases, this one also sets the row image directly.
            lesson_item_img.setImageResource(R.drawable.format_ufo);
            unsupportlesson();
            break;
        }
        return res;
    }

    /**
     * Replaces the status text with the unsupported-type message and hides progress and both
     * buttons.
     */
    private void unsupportlesson() {
        statusTxt.setText(mContext.getString(R.string.unsuportTypeToastContent));
        percentTxt.setVisibility(View.GONE);
        percentPb.setVisibility(View.GONE);
        downloadBtn.setVisibility(View.GONE);
        pauseBtn.setVisibility(View.GONE);
    }

    /**
     * Writes the baseline for every row: a summary line, the download button shown, and pause and
     * progress hidden.
     */
    private void defaultUI(PackageKnowledgeInfo item) {
        String sizeStr;
        try {
            // FileSize is read as a count of kilobytes: "250" becomes 256000 bytes for
            // formetFileSize. Null or non-numeric text throws, and the catch swaps in the
            // unknown-size label.
            Long size = Long.parseLong(item.FileSize) * 1024;
            sizeStr = App.getFileModule().formetFileSize(size);
        } catch (Exception e) {
            e.printStackTrace();
            sizeStr = mContext.getString(R.string.unknow_size);
        }
        statusTxt.setVisibility(View.VISIBLE);
        if (item.FileType == 16) {// 考试课件
            // Shows earned over maximum exam score, such as 80/100, in place of progress and size.
            statusTxt.setText(mContext.getString(R.string.get_scores) + ":" + item.ExamScore + "/" + item.ExamMaxScore);
        } else {
            // Shows progress percent, then earned over total study score, then the size string
            // from above.
            statusTxt.setText(mContext.getString(R.string.progress) + ":" + item.StudySchedule + "%" + "  " + mContext.getString(R.string.your_scores) + ":" + item.AlreadyStudyScore + "/" + item.StudyScore + "  " + sizeStr);
        }
        downloadBtn.setVisibility(View.VISIBLE);
        pauseBtn.setVisibility(View.GONE);
        percentTxt.setVisibility(View.GONE);
        percentPb.setVisibility(View.GONE);
    }

    /**
     * Sets the progress bar and percent text from the item's byte counts. Only when show is 0 does
     * it then arrange the row's controls by download status; with any other show value the
     * visibility from defaultUI stays.
     */
    public void updateDownloadStatus(DownloadItem currentitem) {
        int percent = 0;
        long currentSize = currentitem.currentSize;
        long totalSize = currentitem.totalSize;

        if (totalSize > 0) {
            // The multiply comes before the divide so the integer result keeps precision. For
            // example, 512 of 2048 gives 25. A total of 0 or -1 leaves the value at 0%.
            percent = (int) (100 * currentSize / totalSize);
        }
        percentPb.setProgress(percent);
        percentTxt.setText(percent + "%");
        if (currentitem.show == 0) {
            // Codes 0 and 11 show progress with the pause button; 12 shows the error text with the
            // download button; 13 hides every control and keeps the status line; 14 shows progress
            // and the download button without pause.
            switch (currentitem.status) {
            case 0:
            case 11:
                statusTxt.setVisibility(View.GONE);
                pauseBtn.setVisibility(View.VISIBLE);
                percentPb.setVisibility(View.VISIBLE);
                percentTxt.setVisibility(View.VISIBLE);
                downloadBtn.setVisibility(View.GONE);
                break;
            case 12: // 失败
                statusTxt.setVisibility(View.VISIBLE);
                statusTxt.setText(mContext.getString(R.string.download_error));
                pauseBtn.setVisibility(View.GONE);
                percentPb.setVisibility(View.GONE);
                percentTxt.setVisibility(View.GONE);
                downloadBtn.setVisibility(View.VISIBLE);
                break;
            case 13:
                statusTxt.setVisibility(View.VISIBLE);
                pauseBtn.setVisibility(View.GONE);
                percentPb.setVisibility(View.GONE);
                percentTxt.setVisibility(View.GONE);
                downloadBtn.setVisibility(View.GONE);
                break;
            case 14:
                statusTxt.setVisibility(View.GONE);
                pauseBtn.setVisibility(View.GONE);
                percentPb.setVisibility(View.VISIBLE);
                percentTxt.setVisibility(View.VISIBLE);
                downloadBtn.setVisibility(View.VISIBLE);
                break;
            // Any other code only makes the status line visible, leaving the buttons as earlier
            // steps set them.
            default:
                statusTxt.setVisibility(View.VISIBLE);
                break;
            }

        }
    }


}
