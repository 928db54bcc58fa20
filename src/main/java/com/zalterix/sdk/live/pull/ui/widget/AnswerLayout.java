/*
 * Shows a timed answer box with a title, a countdown, a horizontal list of answer options and a
 * submit button. show starts the countdown and builds a fresh AnswerItemAdapter whose selection
 * count drives the submit button's selected look; a submit tap hands the selected positions to the
 * listener and enters the submitting state, which only onSubmitFailure or onSubmitSuccess clears.
 * The spacing between options is computed from the screen's shorter side and recomputed by
 * updateAnswerView. When the countdown ends, or hide or stop is called, the timer is cancelled and
 * the adapter and size fields are reset.
 */
package com.zalterix.sdk.live.pull.ui.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterix.sdk.live.chat.controller.CommonUtil;
import com.zalterix.sdk.live.lib.utils.ConfigurationUtil;
import com.zalterix.sdk.live.pull.R;
import com.zalterix.sdk.live.pull.ui.adapter.AnswerItemAdapter;

import java.util.Set;

/**
 * 答题选项界面，增加封装，便于放在任何父布局
 */
public class AnswerLayout extends FrameLayout {
    private Context context;
    //提交按钮是否已提交
    private boolean isSubmitting = false;

    private ViewGroup answerHeaderView;
    private TextView answerTitleView;
    private TextView answerTimeView;
    private RecyclerView recyclerView;

    private Button answerSubmitView;
    private AnswerItemAdapter answerItemAdapter;

    //当recyclerview滚动时，分隔线颜色处理
    private View answerDividerView;

    //答题倒计时器
    private AnswerCountDownTimer countDownTimer;

    //计算item间隙使用的
    private int defaultDivider;	    //item之间的间隙宽度，默认宽度
    private int minDivider;		    //item之间的间隙宽度，为了保证可以显示更多item而设置的宽度
    private int dividerWidth;		//实际item之间的间隙宽度
    private int itemLength;		    //item选项总个数

    public AnswerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initData();
        initView();
    }

    public AnswerLayout(Context context) {
        this(context, null);
    }

    public AnswerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initData() {
        // Both spacing limits are kept in pixels, converted once from the dp constants at the end
        // of the class.
        defaultDivider = CommonUtil.dip2px(context, DEFAULT_DIVIDER);
        minDivider = CommonUtil.dip2px(context, MIN_DIVIDER);
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.answer_layout, null);
        addView(view);

        answerHeaderView = (ViewGroup) view.findViewById(R.id.answer_header);
        answerTitleView = (TextView) view.findViewById(R.id.answer_title);
        answerTimeView = (TextView) view.findViewById(R.id.answer_time);
        recyclerView = (RecyclerView) view.findViewById(R.id.answer_content);
        answerSubmitView = (Button) view.findViewById(R.id.answer_submit);
        answerDividerView = view.findViewById(R.id.answer_divider_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    answerDividerView.setBackgroundResource(R.color.white);
                } else {
                    answerDividerView.setBackgroundResource(R.drawable.bg_answer_divider_view);
                }
            }
        });
    }

    public void show(boolean isSingleMode, String title, String[] items, int timeCount) {
        setVisibility(VISIBLE);
        showHeader(title, timeCount);
        showRecyclerView(isSingleMode, items);
    }

    public void hide() {
        setVisibility(GONE);
        stop();
    }

    public void stop() {
        // Cancelling and nulling the timer lets stop run repeatedly, including from the timer's
        // own onFinish through hide.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // -1 marks that no question is shown: getDividerWidth(-1) takes the default branch because
        // the size is below 4, and the null adapter makes a later submit tap return at once.
        dividerWidth = -1;
        itemLength = -1;
        answerItemAdapter = null;
    }

    private OnSubmitClickListener submitClickListener;
    public void setSubmitClickListener(OnSubmitClickListener listener) {
        this.submitClickListener = listener;
    }

    //展示答案列表
    private void showRecyclerView(final boolean isSingleMode, final String[] items) {
        //动态计算item之间的间隙宽度
        itemLength = items.length;
        dividerWidth = getDividerWidth(itemLength);

        answerItemAdapter = new AnswerItemAdapter(getContext(), isSingleMode, items, dividerWidth);
        answerItemAdapter.setItemSelectedListener(new AnswerItemAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int totalSelected, int currentSelected) {
                // The button's selected look mirrors whether at least one answer is chosen; it is
                // visual only, since the click handler checks the selection itself.
                if (totalSelected > 0) {
                    answerSubmitView.setSelected(true);
                } else {
                    answerSubmitView.setSelected(false);
                }
            }
        });

        recyclerView.setAdapter(answerItemAdapter);

        answerSubmitView.setSelected(false);
        answerSubmitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果答题提交中，则跳过
                //如果答题内容为空，则跳过
                if (isSubmitting || answerItemAdapter == null) {
                    return;
                }

                Set<Integer> selectedPositions = answerItemAdapter.getSelectedPositions();
                if (selectedPositions == null || selectedPositions.isEmpty()) {
                    Toast.makeText(context, getResources().getString(R.string.live_pull_answer_empty_tip), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (submitClickListener != null) {
                    // The submitting state is entered only when a listener exists; the listener
                    // must later call onSubmitFailure or onSubmitSuccess, otherwise isSubmitting
                    // stays true and every further tap is ignored.
                    onSubmitStart();
                    submitClickListener.onSubmitClick(selectedPositions);
                }
            }
        });
    }

    public void updateAnswerView() {
        // isShown needs this view and all its ancestors to be visible, so a hidden answer box
        // keeps its old spacing until the next show recomputes it.
        if (!isShown()) {
            return;
        }

        //重新计算item选项间隙宽度
        int newDividerWidth = getDividerWidth(itemLength);
        // Rows are rebound only when the width actually changes, e.g. after a rotation moves the
        // result between the fitted value and defaultDivider.
        if (newDividerWidth > 0 && newDividerWidth != dividerWidth) {
            dividerWidth = newDividerWidth;
            if (answerItemAdapter != null) {
                answerItemAdapter.setPaddingWidth(dividerWidth);
                answerItemAdapter.notifyDataSetChanged();
            }
        }
    }

    private int getDividerWidth(int size) {
        int dividerWidth;
        // Only portrait with four or more options gets a fitted gap, sized so about four and a
        // half items (36 passed through dip2px) fill the list and nine padding halves share the
        // rest. Example: a list width of 600 px and an item width of 108 px give (600 - 486) / 9 =
        // 12 px after integer division; anything below minDivider is raised to it.
        if (ConfigurationUtil.isPortrait(context) && size >= 4) {
            int width = getRecycleViewWidth();
            int itemWidth = CommonUtil.dip2px(context, 36);
            //按4.5个item的宽度计算，剩余宽度平分为9份间隙
            dividerWidth = (int) (width - 4.5 * itemWidth) / 9;
            //若dividerWidth过小，则采用最小宽度
            if (dividerWidth < minDivider) {
                dividerWidth = minDivider;
            }
        } else {
            dividerWidth = defaultDivider;
        }
        return dividerWidth;
    }

    private int getRecycleViewWidth() {
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        // The shorter screen side gives the portrait width whatever the current orientation;
        // subtracting getOtherWidth leaves the width assumed for the list.
        int length = Math.min(metric.widthPixels, metric.heightPixels);
        int otherWidth = getOtherWidth();
        return length - otherWidth;
    }

    private int getOtherWidth() {
        // 46+12+36+12+12+36
        return CommonUtil.dip2px(context, 154);
    }

    /*********************   答题箱头部视图回调   *********************/
    private void showHeader(String title, int timeCount) {
        answerTitleView.setText(title);

        // A timer from an earlier question is cancelled before being replaced, so two countdowns
        // never write to answerTimeView at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        countDownTimer = new AnswerCountDownTimer(timeCount);
        countDownTimer.start();
    }

    /*********************   提交按钮回调   *********************/
    public void onSubmitStart() {
        isSubmitting = true;
        // setClickable acts on this FrameLayout, not on the submit button; the button itself is
        // held back by the isSubmitting check.
        setClickable(false);
        answerSubmitView.setSelected(false);
        answerSubmitView.setText(R.string.live_pull_answer_submitting);
    }

    public void onSubmitFailure() {
        isSubmitting = false;
        setClickable(true);
        // After a failure the selection is still in the adapter, so the button returns to its
        // selected look; after success it is shown unselected.
        answerSubmitView.setSelected(true);
        answerSubmitView.setText(R.string.live_pull_answer_submit);
    }

    public void onSubmitSuccess() {
        isSubmitting = false;
        setClickable(true);
        answerSubmitView.setSelected(false);
        answerSubmitView.setText(R.string.live_pull_answer_submit);
    }

    //答题倒计时器
    private class AnswerCountDownTimer extends CountDownTimer {
        private int timeCount;

        //总时间为设置时间的+2秒
        private AnswerCountDownTimer(int timeCount) {
            // With timeCount 10 this is a 12000 ms timer ticking every 1000 ms.
            super((timeCount +2) * 1000, 1000);
            this.timeCount = timeCount;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The shown value comes from the own counter, not from millisUntilFinished: the first
            // tick shows timeCount and each later tick one less.
            String timeTip =String.format(getResources().getString(R.string.live_pull_answer_time_tip), timeCount);
            answerTimeView.setText(timeTip);
            timeCount--;
        }

        @Override
        public void onFinish() {
            //答题倒计时结束，隐藏答题箱视图
            hide();
        }
    }

    public interface OnSubmitClickListener {
        void onSubmitClick(Set<Integer> positions);
    }

    private static final int MIN_DIVIDER = 4;
    private static final int DEFAULT_DIVIDER = 11;
}
