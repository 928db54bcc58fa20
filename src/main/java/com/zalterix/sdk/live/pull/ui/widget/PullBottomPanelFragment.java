/*
 * Fragment for the pull screen's bottom bar. It holds a portrait button row, a landscape input row
 * and one chat input panel shared by both. Tapping the comment button or the landscape input row
 * hides that row and opens the panel with the soft keyboard; while commenting is disabled, a mute
 * hint toast is shown instead. onBackAction undoes this by closing the panel and restoring the row
 * that fits the current orientation. Setters change the enabled flag, the landscape hint text, the
 * panel listener and visibilities.
 */
package com.zalterix.sdk.live.pull.ui.widget;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterix.sdk.live.chat.ui.widget.InputPanel;
import com.zalterix.sdk.live.pull.R;
import com.zalterix.sdk.ui.util.ToastUtil;

/**
 * 拉流界面底部栏 Fragment
 * 包含评论入口、横屏输入区域和聊天输入框
 */

public class PullBottomPanelFragment extends Fragment {

    private static final String TAG = PullBottomPanelFragment.class.getSimpleName();
    /**
     * Defaults to true and is changed only by setSendCommentEnable. When false, both entry points
     * show the mute hint instead of opening the panel.
     */
    private boolean isSendCommentEnable = true;

    /**
     * Largest input length passed to the input panel, which applies the limit.
     */
    private static final int MAX_LENGTH = 50;

    private ImageView imgSendComment;//发表评论

    private ViewGroup landBottomBar;//横屏底部条根布局
    private ViewGroup landInputTipView;//点击可输入布局
    private TextView landInputTextView;//横屏布局bottom_bar内的输入框位置
    private ViewGroup llBottomBar;//底部按钮条根布局

    private InputPanel inputPanel;//聊天输入框

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated against the container for its layout params but left unattached,
        // because the fragment system adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_pull_bottom_bar, container, false);

        llBottomBar = (ViewGroup) view.findViewById(R.id.rl_bottom_bar_pull);
        imgSendComment = (ImageView) view.findViewById(R.id.img_pull_comment);

        inputPanel = (InputPanel) view.findViewById(R.id.input_panel_pull);
        // The input panel is set up once here with its question option shown and its length
        // limited to MAX_LENGTH.
        inputPanel.setQuestionViewVisibility(true);
        inputPanel.setInputMaxLength(MAX_LENGTH);

        //发表评论按钮
        imgSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The portrait row is hidden before the panel opens, and onBackAction later brings
                // back the row matching the orientation.
                if (isSendCommentEnable) {
                    llBottomBar.setVisibility(View.GONE);
                    inputPanel.setVisibility(View.VISIBLE);
                    inputPanel.showSoftInput();
                } else {
                    ToastUtil.makeText(getContext(), R.string.sdk_live_pull_silent_hint, Toast.LENGTH_SHORT).show();
                }
            }
        });

        landBottomBar = (ViewGroup) view.findViewById(R.id.land_bottom_bar);
        landInputTipView = (ViewGroup) view.findViewById(R.id.land_input_tip_view);
        landInputTextView = (TextView) view.findViewById(R.id.land_input_tv);

        // Follows the same flow as the comment button, but hides the landscape row instead of the
        // portrait one.
        landInputTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSendCommentEnable) {
                    landBottomBar.setVisibility(View.GONE);
                    inputPanel.setVisibility(View.VISIBLE);
                    inputPanel.showSoftInput();
                } else {
                    ToastUtil.makeText(getContext(), R.string.sdk_live_pull_silent_hint, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    public void setSendCommentEnable(boolean sendCommentEnable) {
        isSendCommentEnable = sendCommentEnable;
    }

    /**
     * landInputTextView is assigned only in onCreateView, so this must not be called before the
     * view exists.
     */
    public void updateLandInputView(String hintText) {
        landInputTextView.setText(hintText);
    }

    /**
     * 返回键触发
     *
     * @return 若已处理，则返回 true；反之返回 false
     */
    public boolean onBackAction() {
        boolean result = true;
        // The panel gets first chance to handle back. If it declines and is visible, it is hidden
        // and a row restored, still returning true. Only a declined back with the panel already
        // hidden yields false.
        if (!inputPanel.onBackAction()) {
            if (inputPanel.getVisibility() == View.VISIBLE) {
                inputPanel.setVisibility(View.GONE);
                // Orientation is read when back is pressed, so after a rotation the restored row
                // matches the current orientation, not the one in which the panel was opened.
                if (inputPanel.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {
                    landBottomBar.setVisibility(View.VISIBLE);
                } else {
                    llBottomBar.setVisibility(View.VISIBLE);
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * 设置聊天信息发送面板监听回调
     *
     * @param inputPanelListener 监听回调
     */
    public void setInputPanelListener(InputPanel.InputPanelListener inputPanelListener) {
        // If this is called before onCreateView, the listener is dropped without effect.
        if (inputPanel != null) {
            inputPanel.setPanelListener(inputPanelListener);
        }
    }

    public void setBottomMenuVisibility(int visibility) {
        if (llBottomBar != null) {
            llBottomBar.setVisibility(visibility);
        }
    }

    /**
     * 同时设置聊天输入框和横屏底部条的可见性
     *
     * @param visibility 传入View.INVISIBLE 、 View.VISIBLE 或 View.GONE
     */
    public void setInputPanelVisibility(int visibility) {
        if (inputPanel != null) {
            inputPanel.setVisibility(visibility);
        }
        // landBottomBar has no null check, so unlike the panel it requires onCreateView to have
        // run.
        landBottomBar.setVisibility(visibility);
    }

}
