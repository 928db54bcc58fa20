/*
 * Paged gift picker with a send button and a timed continuous-send mode. initData splits the gift
 * list into grid pages inside a ViewPager with dot indicators. Tapping a cell records the
 * selection and notifies the OnGiftBoardListener; the send controls forward to it only when a gift
 * is chosen and points suffice. The manager answers through the point and send callbacks: a
 * successful batch send starts a Handler-driven countdown that locks selection, and its end resets
 * everything and hides the board.
 */
package com.zalterix.sdk.live.chat.ui.widget;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterix.sdk.live.chat.R;
import com.zalterix.sdk.live.chat.controller.CommonUtil;
import com.zalterix.sdk.live.chat.controller.GiftBoardContract;
import com.zalterix.sdk.live.chat.controller.GiftBoardManager;
import com.zalterix.sdk.live.chat.model.GiftModel;
import com.zalterix.sdk.live.chat.ui.adapter.GiftItemAdapter;
import com.zalterix.sdk.live.chat.ui.adapter.ViewPageAdapter;
import com.zalterix.sdk.live.chat.util.ChatUtils;
import com.zalterix.sdk.live.chat.util.GiftAnimationUtil;
import com.zalterix.sdk.live.chat.util.GiftUtil;
import com.zalterix.sdk.live.lib.utils.LogUploader;
import com.zalterix.sdk.log.LogTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物面板
 */

public class GiftBoard extends FrameLayout implements GiftBoardContract.OnGiftManagerListener {
    /**
     * Grid size per page, 4 columns by 2 rows, so each page holds up to 8 gifts.
     */
    private static final int MAX_COL = 4;
    private static final int MAX_ROW = 2;
    /**
     * Handler message codes: MSG_UPDATE_TIME decrements the countdown and MSG_TIME_OVER finishes
     * it.
     */
    private static final int MSG_UPDATE_TIME = 1;
    private static final int MSG_TIME_OVER = 2;
    /**
     * Delay in milliseconds between countdown ticks, and before the finish message runs.
     */
    private static final int DELAY = 100;
    private Context context;
    private LayoutInflater inflater;
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private TextView nameView;
    private TextView pointsView;
    private Button sendButton;
    private ViewGroup sendContinueLayout;
    private ImageView sendContinueRotateView;
    private TextView countdownView;

    // gift
    private List<GiftModel> giftModels;
    private List<View> pageViews;
    private int pageCount;
    private int row = MAX_ROW;
    private int col = MAX_COL;
    /**
     * Index of the selected gift in giftModels, or -1 when none is selected.
     */
    private int currentSelectedPosition = -1;
    /**
     * Checked by the send button. It is set on a cell tap and cleared on close or when a send
     * ends.
     */
    private boolean hasGiftSelected = false;
    private View currentSelectedView;
    private GiftModel currentSelectedGiftModel;
    private GiftBoardContract.OnGiftBoardListener giftBoardListener;

    // 倒计时
    private int currentCount = 31;
    /**
     * True while continuous-send mode is active; cell taps are ignored during it.
     */
    private boolean isCountDown = false;
    private Handler countDownHandler;
    private Animator rotateAnimator;

    /**
     * Set by the manager's point callbacks and checked by both send controls before they call the
     * listener.
     */
    private boolean isPointEnough = false;

    // init data
    private boolean isInitData;

    // bind view
    private ViewGroup bindLayout;
    private TextView bindInfoTv;
    private ViewGroup bindTipLayout;
    private ImageView bindTipIv;
    private RelativeLayout closeBindIv;

    public GiftBoard(Context context) {
        this(context, null);
    }

    public GiftBoard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Views are found first because initViewListener attaches click handlers to them.
     */
    public GiftBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initView();
        initViewListener();
        initHandler();
    }

    private void initView() {
        View view = inflater.inflate(R.layout.gift_board_layout, null);
        addView(view);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.indicator_layout);
        nameView = (TextView) view.findViewById(R.id.name_view);
        pointsView = (TextView) view.findViewById(R.id.point_view);
        sendButton = (Button) view.findViewById(R.id.send_view);
        sendContinueLayout = (ViewGroup) view.findViewById(R.id.send_continue_layout);
        sendContinueRotateView = (ImageView) view.findViewById(R.id.send_continue_rotate_view);
        countdownView = (TextView) view.findViewById(R.id.countdown_view);
        // A hardware layer lets the rotation animation on this view redraw from a cached layer.
        sendContinueRotateView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // bind
        bindLayout = (ViewGroup) view.findViewById(R.id.bind_layout);
        bindInfoTv = (TextView) view.findViewById(R.id.bind_info_tv);
        bindTipLayout = (ViewGroup) view.findViewById(R.id.bind_tip_layout);
        bindTipIv = (ImageView) view.findViewById(R.id.bind_tip_iv);
        closeBindIv = (RelativeLayout) view.findViewById(R.id.rl_bind_close);
    }

    private void initViewListener() {
        // Plain send shows a hint when no gift is selected or points are short. Otherwise
        // onSendBegin announces the chosen gift before onSendClick triggers the send.
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 未选择任何礼物
                if (!hasGiftSelected) {
                    Toast.makeText(context, R.string.gift_board_gift_no_select_tip, Toast.LENGTH_SHORT).show();
                } else if (!isPointEnough) {
                    // 点数不够
                    Toast.makeText(context, R.string.gift_board_points_lack_tip, Toast.LENGTH_SHORT).show();
                } else {
                    if (giftBoardListener != null) {
                        giftBoardListener.onSendBegin(currentSelectedGiftModel);
                        giftBoardListener.onSendClick();
                    }
                }
            }
        });

        // The continue control, shown during the countdown, repeats the send without calling
        // onSendBegin again.
        sendContinueLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点数不够
                if (!isPointEnough) {
                    Toast.makeText(context, R.string.gift_board_points_lack_tip, Toast.LENGTH_SHORT).show();
                } else if (giftBoardListener != null) {
                    giftBoardListener.onSendClick();
                }
            }
        });
    }

    public void setOnGiftBoardListener(GiftBoardContract.OnGiftBoardListener listener) {
        this.giftBoardListener = listener;
    }

    public void setUserName(String userName) {
        String username = ChatUtils.getFormattedName(userName);
        nameView.setText(username);
    }

    public void setPoints(int points) {
        // The quantity string picks its plural form from points and also formats points into the
        // text.
        String point = context.getResources().getQuantityString(R.plurals.gift_board_point, points, points);
        pointsView.setText(point);
    }

    public boolean hasInitData() {
        return isInitData;
    }

    public void initData(List<GiftModel> list) {
        isInitData = true;
        this.giftModels = list;
        pageCount = GiftUtil.getPageCount(giftModels.size(), row, col);
        initIndicator();
        initViewPager();
    }

    /**
     * Releases the gift list and listener references held by the board.
     */
    public void clearView() {
        giftModels = null;
        giftBoardListener = null;
    }

    /**
     * Showing the board clears the send button's selected look and rebuilds the bind banner.
     */
    public void openBoard() {
        setVisibility(View.VISIBLE);
        sendButton.setSelected(false);
        initUserBindView();
    }

    /**
     * Closing clears the selection flag. During a countdown, pending ticks are replaced by one
     * MSG_TIME_OVER (unless already queued), so the countdown ends once, through endCountDown.
     */
    public void closeBoard() {
        hasGiftSelected = false;
        if (currentSelectedView != null) {
            currentSelectedView.setSelected(false);
        }
        if (isCountDown) {
            countDownHandler.removeMessages(MSG_UPDATE_TIME);
            if (!countDownHandler.hasMessages(MSG_TIME_OVER)) {
                countDownHandler.sendEmptyMessageDelayed(MSG_TIME_OVER, DELAY);
            }
        }
        setVisibility(View.GONE);
    }

    private void initIndicator() {
        indicatorLayout.removeAllViews();
        // A single page needs no indicator, so the row is hidden. Otherwise one 6 dp dot with 3 dp
        // side margins is added per page and the first dot starts selected.
        if (pageCount == 1) {
            indicatorLayout.setVisibility(GONE);
        } else {
            for (int i = 0; i < pageCount; i++) {
                int width = CommonUtil.dip2px(context, 6);
                int margin = CommonUtil.dip2px(context, 3);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
                lp.setMargins(margin, 0, margin, 0);
                indicatorLayout.addView(dotsItem(i), lp);
            }
            indicatorLayout.getChildAt(0).setSelected(true);
        }
    }

    private ImageView dotsItem(int position) {
        View layout = inflater.inflate(R.layout.dot_image, null);
        ImageView iv = (ImageView) layout.findViewById(R.id.circle_dot);
        // The dot's id is its page index.
        iv.setId(position);
        return iv;
    }

    private void initViewPager() {
        pageViews = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            // Page i starts at list index i × row × col; with the default 4 × 2 grid, page 1
            // starts at 8.
            View view = createPageView(row * i * col, row, col);
            pageViews.add(view);
        }
        viewPager.setAdapter(new ViewPageAdapter(pageViews));
        viewPager.addOnPageChangeListener(new GiftPageChangeListener());
        viewPager.setCurrentItem(0);
    }

    /**
     * 创建Page页面
     *
     * @param start 第一个Item页的数据的列表位置
     * @param row   行数
     * @param col   列数
     */
    private View createPageView(final int start, int row, int col) {
        // recycle view
        View layout = inflater.inflate(R.layout.gift_recycle_view, null);
        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.gift_recycle_view);
        GridLayoutManager girdLayoutManager = new GridLayoutManager(context, col);
        recyclerView.setLayoutManager(girdLayoutManager);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(context, row, col));
        RecyclerViewHelper recyclerViewHelper = new RecyclerViewHelper(context, recyclerView);
        recyclerViewHelper.setOnItemClickListener(new RecyclerViewHelper.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                if (isCountDown) {
                    return;
                }
                hasGiftSelected = true;
                // Position counts within this page, so adding the page start gives the list index:
                // the third cell of page 1 selects gift 8 + 2 = 10.
                currentSelectedPosition = start + position;
                currentSelectedGiftModel = giftModels.get(currentSelectedPosition);
                // 清除上次选中状态
                if (currentSelectedView != null) {
                    currentSelectedView.setSelected(false);
                }
                currentSelectedView = view;
                currentSelectedView.setSelected(true);
                if (giftBoardListener != null) {
                    giftBoardListener.onGiftSelected(currentSelectedGiftModel);
                }
            }
        });
        List<GiftModel> subList = new ArrayList<>();
        // The last page may be partial. With 11 gifts, page 1 clamps end from 16 to 11 and takes
        // indices 8 to 10.
        int end = start + (row * col);
        if (end > giftModels.size()) {
            end = giftModels.size();
        }
        // The slice is copied into a new list before it goes to the page's adapter.
        subList.addAll(giftModels.subList(start, end));
        GiftItemAdapter itemAdapter = new GiftItemAdapter(context, subList);
        recyclerView.setAdapter(itemAdapter);
        // Returns the RecyclerView itself, not the inflated wrapper layout.
        return recyclerView;
    }

    private void initUserBindView() {
        String bindName = "";
        // The mode tested first wins over the phone mode. The banner shows only when a mode is
        // bound and still allowed to show; otherwise it becomes invisible.
        if (GiftBoardManager.getInstance().isBindWechat() && GiftBoardManager.getInstance().canShowWechat()) {
            bindName = context.getString(R.string.bind_wechat_tip);
            bindTipLayout.setBackgroundResource(R.drawable.bg_wechat_bind);
            bindTipIv.setImageResource(R.mipmap.icon_wechat_bind);
            bindLayout.setVisibility(VISIBLE);
        } else if (GiftBoardManager.getInstance().isBindPhone() && GiftBoardManager.getInstance().canShowPhone()) {
            bindName = context.getString(R.string.bind_phone_tip);
            bindTipLayout.setBackgroundResource(R.drawable.bg_phone_bind);
            bindTipIv.setImageResource(R.mipmap.icon_phone_bind);
            bindLayout.setVisibility(VISIBLE);
        } else {
            bindLayout.setVisibility(INVISIBLE);
        }

        int givenPoint = GiftBoardManager.getInstance().getGivenPoint();
        String tipStr;
        // The English format takes only the point count. The other format also takes the bind
        // name, which stays empty when no mode applied.
        if (GiftUtil.isEnglishLocal(context)) {
            String bindDetailStr = context.getString(R.string.bind_info_detail_tip_en);
            tipStr = String.format(bindDetailStr, givenPoint);
        } else {
            String bindDetailStr = context.getString(R.string.bind_info_detail_tip);
            tipStr = String.format(bindDetailStr, bindName, givenPoint);
        }
        bindInfoTv.setText(tipStr);

        // Click listeners are reassigned on every openBoard, replacing the previous ones.
        bindTipLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                GiftBoardContract.OnBindClickListener bindClickListener = GiftBoardManager.getInstance().getBindClickListener();
                if (bindClickListener != null) {
                    bindClickListener.onBindClick(GiftBoardManager.getInstance().getBindMode());
                }
            }
        });

        // Closing the banner hides it, turns off display for the mode being shown, and logs the
        // action.
        closeBindIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideBindView();
                if (GiftBoardManager.getInstance().isBindWechat() && GiftBoardManager.getInstance().canShowWechat()) {
                    // 关闭显示微信
                    GiftBoardManager.getInstance().setShowWechat(false);
                    LogUploader.logInfoUp(LogTypeEnum.YXTLogTypeAction, "liveRoom", "bindWechat", "9", "直播室-关闭绑定微信功能");
                } else if (GiftBoardManager.getInstance().isBindPhone()) {
                    // 关闭显示手机号码
                    GiftBoardManager.getInstance().setShowPhone(false);
                    LogUploader.logInfoUp(LogTypeEnum.YXTLogTypeAction, "liveRoom", "bindMobile", "9", "直播室-关闭绑定手机号码功能");
                }
            }
        });
    }

    public void hideBindView() {
        bindLayout.setVisibility(INVISIBLE);
    }

    private void initHandler() {
        // A Handler made without a Looper binds to the constructing thread's looper, so ticks run
        // on the thread that built the view.
        countDownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_UPDATE_TIME:
                        // Each tick decrements the count. While it is positive, the number is
                        // shown and the next tick is scheduled; at zero, the finish is scheduled
                        // instead.
                        currentCount--;
                        if (currentCount > 0) {
                            countdownView.setText(String.valueOf(currentCount));
                            sendEmptyMessageDelayed(MSG_UPDATE_TIME, DELAY);
                        } else {
                            sendEmptyMessageDelayed(MSG_TIME_OVER, DELAY);
                        }
                        break;
                    case MSG_TIME_OVER:
                        // Removing pending ticks keeps any further update from running after the
                        // countdown ends.
                        removeMessages(MSG_UPDATE_TIME);
                        endCountDown();
                        break;
                }
            }
        };
    }

    /**
     * Resets the count to 31 and swaps in the continue control. Earlier ticks are removed before
     * posting, so a restarted countdown keeps a single tick chain.
     */
    private void beginCountDown() {
        isCountDown = true;
        currentCount = 31;
        showContinueView();
        countDownHandler.removeMessages(MSG_UPDATE_TIME);
        countDownHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, DELAY);
        // The rotation animator is created once (0 to 360, with 3000 passed as duration) and
        // restarted whenever it is not running.
        if (rotateAnimator == null) {
            rotateAnimator = GiftAnimationUtil.createRotateAnimator(sendContinueRotateView, 0, 360, 3000, new LinearInterpolator());
            rotateAnimator.start();
        } else if (!rotateAnimator.isRunning()) {
            rotateAnimator.start();
        }
    }

    /**
     * Restores the send button and stops the rotation before running the shared end-of-send
     * cleanup.
     */
    private void endCountDown() {
        isCountDown = false;
        showSendView();
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        // 关闭礼物面板
        onSendEnd();
    }

    /**
     * Notifies the listener, clears every selection field and hides the board if still visible. It
     * runs both after a non-batch send and when a countdown ends.
     */
    private void onSendEnd() {
        if (giftBoardListener != null) {
            giftBoardListener.onSendEnd();
        }
        // 清除选中状态的礼物
        updateSelected(false);
        currentSelectedView.setSelected(false);
        hasGiftSelected = false;
        currentSelectedGiftModel = null;
        currentSelectedPosition = -1;
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
    }

    @Override
    public void onSendSuccess() {
        // A gift whose batch value is 1 enters continuous-send mode; any other value ends the send
        // at once.
        if (currentSelectedGiftModel.getBatchPresent() == 1) {
            beginCountDown();
        } else {
            onSendEnd();
        }
    }

    @Override
    public void onSendFailure() {

    }

    @Override
    public void onPointEnough() {
        // Enough points show the plain send button and give both send controls the selected look.
        isPointEnough = true;
        showSendView();
        updateSelected(true);
    }

    @Override
    public void onPointLack() {
        // A lack of points only drops the selected look; whichever control is visible stays.
        isPointEnough = false;
        updateSelected(false);
    }

    private void showSendView() {
        sendButton.setVisibility(VISIBLE);
        sendContinueLayout.setVisibility(GONE);
    }

    private void showContinueView() {
        sendButton.setVisibility(GONE);
        sendContinueLayout.setVisibility(VISIBLE);
    }

    private void updateSelected(boolean isSelected) {
        sendButton.setSelected(isSelected);
        sendContinueLayout.setSelected(isSelected);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Consuming every touch stops taps from reaching views under the panel.
        return true;
    }

    private class GiftPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Marks as selected only the dot whose index equals the newly selected page.
            for (int i = 0; i < pageCount; i++) {
                indicatorLayout.getChildAt(i).setSelected(i == position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
