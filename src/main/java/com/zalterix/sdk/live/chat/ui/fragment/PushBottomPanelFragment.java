/*
 * The input bar for the push screen. A "send text" button opens an InputPanel, and the same
 * button's background acts as a voice-level meter. onCreateView must run before any public method,
 * because those methods use the views and the drawable it assigns. On back, the panel decides
 * first; if it does nothing, the open panel is swapped back for the bar.
 */
package com.zalterix.sdk.live.chat.ui.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalterix.sdk.live.chat.R;
import com.zalterix.sdk.live.chat.controller.CommonUtil;
import com.zalterix.sdk.live.chat.ui.widget.InputPanel;
import com.zalterix.sdk.live.chat.ui.widget.VoiceDrawable;

/**
 * 推流界面输入框面板
 */
public class PushBottomPanelFragment extends Fragment {
    private static final String TAG = PushBottomPanelFragment.class.getSimpleName();

    private ViewGroup llBottomBar;
    private TextView tvSendText;
    private VoiceDrawable voiceDrawable;

    private InputPanel inputPanel;
    /**
     * Passed to the InputPanel as its maximum input length.
     */
    private static final int MAX_LENGTH = 50;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_push_bottom_bar, container, false);
        llBottomBar = (ViewGroup) view.findViewById(R.id.ll_bottom_bar);
        tvSendText = (TextView) view.findViewById(R.id.tv_send_text);
        inputPanel = (InputPanel) view.findViewById(R.id.input_panel);
        inputPanel.setInputMaxLength(MAX_LENGTH);

        tvSendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the bar and shows the panel with the soft keyboard; onBackAction reverses
                // this swap.
                llBottomBar.setVisibility(View.GONE);
                inputPanel.setVisibility(View.VISIBLE);
                inputPanel.showSoftInput();
            }
        });

        voiceDrawable = new VoiceDrawable();
        voiceDrawable.setShape(GradientDrawable.RECTANGLE);
        // Corner radius is 100dp converted to pixels.
        voiceDrawable.setCornerRadius(CommonUtil.dip2px(getContext(), 100));
        voiceDrawable.setColor(0x5c000000);// 本色大约36%
        voiceDrawable.setLevelColor(0xa83ab1ff);// 主题淡色
        // Starts at voice level 0, so the meter is empty until updateAudioSound is called.
        voiceDrawable.setVoice(0);

        // View.setBackground exists only from API 16 (Jelly Bean); older devices use the
        // deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tvSendText.setBackground(voiceDrawable);
        } else {
            tvSendText.setBackgroundDrawable(voiceDrawable);
        }

        return view;
    }

    /**
     * 处理底部输入工具栏的返回逻辑
     *
     * @return true表示已处理返回操作，false表示未处理
     */
    public boolean onBackAction() {
        // The panel gets the first chance to handle back. If it does not, an open panel is closed
        // and the bar restored, which counts as handled. Only when the panel is already hidden
        // does this return false, leaving back to the host.
        if (!inputPanel.onBackAction()) {
            if (inputPanel.getVisibility() == View.VISIBLE) {
                inputPanel.setVisibility(View.GONE);
                llBottomBar.setVisibility(View.VISIBLE);
            } else {
                return false;
            }
        }
        return true;
    }

    public void setInputPanelListener(InputPanel.InputPanelListener inputPanelListener) {
        inputPanel.setPanelListener(inputPanelListener);
    }

    public void setSendTextEnabled(boolean enable) {
        // Sets the enabled state, and the text colour follows it: white when enabled, hint grey
        // when disabled.
        tvSendText.setEnabled(enable);
        if (enable) {
            tvSendText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {
            tvSendText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_hint_grey));
        }
    }

    public void updateAudioSound(float voiceValue) {
        // Forwards the level to the background drawable, which redraws the button's meter.
        voiceDrawable.setVoice(voiceValue);
    }
}
