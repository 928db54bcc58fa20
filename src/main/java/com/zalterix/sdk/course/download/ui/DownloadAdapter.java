/*
 * Turns a list of DownloadItemInfo into rows that all use one layout. getView recycles or inflates
 * a row and bind fills it. refreshView reuses bind on the children already on screen, so one
 * changed folder or package is redrawn without notifying the whole adapter. Selection state lives
 * in `selected`, which is matched with equals. Edit mode only controls whether the check boxes
 * show, and leaving it empties the selection.
 */
package com.zalterix.sdk.course.download.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalterix.sdk.course.download.R;
import com.zalterix.sdk.course.download.bean.DownloadItemInfo;
import com.zalterix.sdk.course.download.bean.DownloadPackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the download list: the folder of unfinished tasks (with its count), each package (with
 * finished/total) and each single file; in edit mode each row has a check box.
 */
public class DownloadAdapter extends BaseAdapter {
    private final Context context;
    private final List<DownloadItemInfo> list;
    /**
     * Used only by refreshView, to map the on-screen children back to data positions.
     */
    private final ListView listView;
    /**
     * Items picked in edit mode. contains and remove compare them with equals, and
     * getSelectedDatas hands out this same list.
     */
    private final List<DownloadItemInfo> selected = new ArrayList<>();
    private boolean editMode;

    public DownloadAdapter(Context context, List<DownloadItemInfo> list, ListView listView) {
        this.context = context;
        this.list = list;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public DownloadItemInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row type shares one layout, so any recycled view can be rebound to any item.
        View v = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.sdk_download_item_package, parent, false);
        bind(v, getItem(position));
        return v;
    }

    private void bind(View v, DownloadItemInfo item) {
        ImageView icon = (ImageView) v.findViewById(R.id.img_item_icon);
        TextView title = (TextView) v.findViewById(R.id.tv_item_title);
        TextView sub = (TextView) v.findViewById(R.id.tv_item_sub);
        CheckBox check = (CheckBox) v.findViewById(R.id.cb_item_select);
        // Visibility and checked state are set on every bind, because a recycled view still
        // carries the state of its previous row.
        check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        check.setChecked(selected.contains(item));
        // Type 0 is the unfinished-tasks folder, 1 is a course package and 2 is a single file,
        // each read from its own info object.
        if (item.getInfoType() == 0 && item.getDownloadingFolderInfo() != null) {
            icon.setImageResource(item.getDownloadingFolderInfo().getFolderImageResourceId());
            title.setText(item.getDownloadingFolderInfo().getFolderName());
            sub.setText(context.getString(R.string.sdk_d_task_count, item.getDownloadingFolderInfo().getDownloadingTaskCount()));
        } else if (item.getInfoType() == 1 && item.getDownloadPackageInfo() != null) {
            DownloadPackageInfo p = item.getDownloadPackageInfo();
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.sdk_download_default_photo).error(R.mipmap.sdk_download_default_photo);
            // An empty URL is turned into null, so Glide shows the default photo that is set as
            // the error image.
            Glide.with(context).load(TextUtils.isEmpty(p.getImgUrl()) ? null : p.getImgUrl()).apply(options).into(icon);
            // A course with no name falls back to the generic package label.
            title.setText(TextUtils.isEmpty(p.getCourseName()) ? context.getString(R.string.sdk_d_course_package) : p.getCourseName());
            sub.setText(context.getString(R.string.sdk_d_package_progress, p.getCompleteSize(), p.getTotalSize()));
        } else if (item.getInfoType() == 2 && item.getSingleTaskPackageInfo() != null) {
            icon.setImageResource(item.getSingleTaskPackageInfo().getLogoResourceId());
            title.setText(item.getSingleTaskPackageInfo().getTaskName());
            sub.setText(R.string.sdk_d_downloaded);
        }
    }

    /**
     * Redraws the visible row of the folder (type 0) or of the package packageId (type 1).
     */
    public void refreshView(int infoType, String packageId) {
        // Example: first visible position 5 with one header makes child 0 data position 4. Header
        // and footer children give positions outside the list, and the check below skips them.
        int first = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        for (int i = 0; i < listView.getChildCount(); i++) {
            int pos = first + i;
            if (pos < 0 || pos >= getCount()) {
                continue;
            }
            DownloadItemInfo item = getItem(pos);
            // Folder rows match by type alone. Package rows also need a course id equal to
            // packageId.
            boolean match = item.getInfoType() == infoType && (infoType == 0
                    || item.getDownloadPackageInfo() != null && item.getDownloadPackageInfo().getCourseId().equals(packageId));
            if (match) {
                // Rebinds the child that is already shown, so only that row is repainted.
                bind(listView.getChildAt(i), item);
            }
        }
    }

    public boolean getEditMode() {
        return editMode;
    }

    public void enableEditMode() {
        editMode = true;
    }

    public void disableEditMode() {
        editMode = false;
        // Leaving edit mode drops the selection, so the next edit starts empty.
        selected.clear();
    }

    /**
     * Selects or unselects a row.
     *
     * @return true when every row is now selected
     */
    public boolean appendSelect(DownloadItemInfo item) {
        // remove returns false when the item is absent, so each call toggles it. Selecting the
        // same row twice leaves it unselected.
        if (!selected.remove(item)) {
            selected.add(item);
        }
        notifyDataSetChanged();
        return isAllSelected();
    }

    public void selectAll() {
        selected.clear();
        // Copies every item into the selection but does not redraw the rows itself.
        selected.addAll(list);
    }

    public void cleanSelect() {
        selected.clear();
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public boolean isAllSelected() {
        // An empty list is never all selected, even though both sizes are zero.
        return getCount() > 0 && selected.size() == getCount();
    }

    public List<DownloadItemInfo> getSelectedDatas() {
        return selected;
    }
}
