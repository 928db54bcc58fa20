/*
 * Shows one row of profile information: a header, a content text, an arrow and an optional
 * divider. The header, content and divider visibility come from the `headerText`, `contentText`
 * and `showDivider` XML attributes, and the divider is shown by default. Callers can replace or
 * read the content text at runtime. `setDisableMode` turns the row into a disabled, arrow-less
 * display.
 */
package com.zalterix.sdk.live.lib.business.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalterix.sdk.live.lib.R;

/**
 * @Description:  个人信息展示、修改 布局控件
 */
public class ProfileItemLayout extends FrameLayout {

    private String headerText;
    private TextView headerView;
    private String contentText;
    private TextView contentView;
    private View arrowView;
    /**
     * Default for the divider; the constructor replaces it with the `showDivider` attribute, which
     * itself defaults to true.
     */
    private boolean isShowDivider = true;
    private View dividerView;

    public ProfileItemLayout(Context context) {
        this(context, null);
    }

    public ProfileItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With no attributes, as with the one-argument constructor, the strings come back null and
        // the divider keeps its default; the array is recycled once read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ProfileItemLayout);
        headerText = array.getString(R.styleable.ProfileItemLayout_headerText);
        contentText = array.getString(R.styleable.ProfileItemLayout_contentText);
        isShowDivider = array.getBoolean(R.styleable.ProfileItemLayout_showDivider, true);
        array.recycle();
        // Runs after the attributes are read because it applies them to the inflated views.
        initView();
    }

    private void initView(){
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.profile_item_layout, null);
        addView(contentView);
        headerView = (TextView) contentView.findViewById(R.id.header_view);
        // `this.` is needed here because the local variable `contentView` hides the field of the
        // same name.
        this.contentView = (TextView) contentView.findViewById(R.id.content_view);
        arrowView = contentView.findViewById(R.id.arrow_view);
        dividerView = contentView.findViewById(R.id.divider_view);

        headerView.setText(headerText);
        this.contentView.setText(contentText);
        if (isShowDivider){
            dividerView.setVisibility(VISIBLE);
        }else{
            dividerView.setVisibility(GONE);
        }

    }

    public void setContentText(String text){
        this.contentView.setText(text);
    }

    /**
     * Returns whatever the row currently shows, either the XML value or the text from the latest
     * `setContentText`.
     */
    public String getContentText(){
        return contentView.getText().toString();
    }

    /**
     * Disables only this layout itself, not its children, and hides the arrow; nothing here shows
     * the arrow again.
     */
    public void setDisableMode(){
        this.setEnabled(false);
        arrowView.setVisibility(View.GONE);
    }

}
