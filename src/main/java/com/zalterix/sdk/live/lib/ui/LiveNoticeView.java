/*
 * Shows a live-room notice panel: the constructors inflate a layout into this RelativeLayout and
 * find a close area and a text view. Tapping the close area hides the whole panel and uploads an
 * action log entry. Callers fill the text through setNoticeContent, or style it through the
 * returned TextView.
 */
package com.zalterix.sdk.live.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalterix.sdk.live.lib.R;
import com.zalterix.sdk.live.lib.utils.LogUploader;
import com.zalterix.sdk.log.LogTypeEnum;

/**
 * Desc:直播公告
 */
public class LiveNoticeView extends RelativeLayout
{


    private Context context;
    private LinearLayout llNoticeClose;
    private TextView tvNoticeText; //公告text


    public LiveNoticeView(Context context)
    {
        super(context);
        this.context = context;

        initView();
    }

    public LiveNoticeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;

        initView();

    }

    private void initView()
    {
        // With a null root the attach flag has no effect, so the inflated tree comes back
        // unattached and is added by hand here; the lookups below then search that child.
        View view = LayoutInflater.from(context).inflate(R.layout.view_live_notice,null,true);
        this.addView(view);

        llNoticeClose = (LinearLayout) findViewById(R.id.ll_notice_close);
        tvNoticeText = (TextView) findViewById(R.id.tv_notice_text);

        //关闭公告
        llNoticeClose.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Hides the panel rather than removing it, so a caller can show it again with
                // setVisibility.
                setVisibility(View.GONE);

                LogUploader.logInfoUp(LogTypeEnum.YXTLogTypeAction, "liveRoom", "notice", "9", "直播室-关闭公告");
            }
        });

    }


    /**
     * 显示公告text
     */
    public void setNoticeContent( CharSequence content)
    {
        if (tvNoticeText != null)
        {
            tvNoticeText.setText(content);
        }
    }

    /**
     * 获取公告textView
     */
    public TextView getNoticeTextView()
    {
        return tvNoticeText;
    }

}
