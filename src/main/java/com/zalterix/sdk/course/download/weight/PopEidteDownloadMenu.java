/*
 * Shows a small drop-down popup with a delete entry and a clear-cache entry under an anchor view,
 * and passes the tapped entry on to a caller-supplied listener. The constructor inflates the
 * layout once and makes this object the click handler for both entries. showAsDropDown stores the
 * listener and shows the popup. onClick closes the popup first and then hands the clicked view to
 * the listener, which tells the two entries apart by view id.
 */
package com.zalterix.sdk.course.download.weight;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalterix.sdk.course.download.R;

public class PopEidteDownloadMenu implements View.OnClickListener {
    private Context context;
    private PopupWindow popupWindow;
    /**
     * Holds only one listener at a time; both showAsDropDown and the setter overwrite it, so the
     * last one set is the one that is called.
     */
    public OnPopEidteDownloadMenuClickListener onPopEidteDownloadMenuClickListener;

    public PopEidteDownloadMenu(Context context) {
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.sdk_download_view_pop_editemenu, null);
        contentView.findViewById(R.id.linear_delete).setOnClickListener(this);
        contentView.findViewById(R.id.linear_clear_cache).setOnClickListener(this);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets outside touches and the back key dismiss a PopupWindow on
        // older Android releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public void showAsDropDown(View anchor, OnPopEidteDownloadMenuClickListener onPopEidteDownloadMenuClickListener) {
        this.onPopEidteDownloadMenuClickListener = onPopEidteDownloadMenuClickListener;
        popupWindow.showAsDropDown(anchor, 0, 0);
        // Focus and outside-touch are changed after the window is already showing, so update() is
        // needed to apply them.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public interface OnPopEidteDownloadMenuClickListener {
        void onClick(View view);
    }

    @Override
    public void onClick(View v) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (onPopEidteDownloadMenuClickListener != null) {
            onPopEidteDownloadMenuClickListener.onClick(v);
        }
    }

    public void setOnPopEidteDownloadMenuClickListener(OnPopEidteDownloadMenuClickListener onPopEidteDownloadMenuClickListener) {
        this.onPopEidteDownloadMenuClickListener = onPopEidteDownloadMenuClickListener;
    }
}
