/*
 * Shows one gift banner. It slides the sender's details and the gift image in from the left, then
 * pops a combo counter once for each gift, and fades out after a quiet spell. setGift fills the
 * views and starts the entry. When the gift image lands, comboAnimation builds scaleAnimator, and
 * the end of each pop posts UPDATE_GIFT_COUNT to the UI handler. That handler replays the pop
 * while comboCount ≤ giftCount. Otherwise it schedules UPDATE_GIFT_END and starts TimerHandler on
 * a background looper. If addGiftCount has raised the target, TimerHandler cancels the pending end
 * and resumes counting. endAnimation fades the banner out, resets the counts, sets isEnd and tells
 * the listener.
 */
package com.zalterix.sdk.live.chat.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalterix.sdk.live.chat.R;
import com.zalterix.sdk.live.chat.controller.CommonUtil;
import com.zalterix.sdk.live.chat.model.Gift;
import com.zalterix.sdk.live.chat.util.ChatUtils;
import com.zalterix.sdk.live.chat.util.GiftAnimationUtil;
import com.zalterix.sdk.live.chat.util.GiftUtil;
import com.zalterix.sdk.live.lib.utils.ImageLoaderUtil;

/**
 * 礼物弹层
 */
public class GiftLayout extends FrameLayout {

    /**
     * Once the counter has caught up with giftCount, the banner waits this long for more gifts
     * before it ends.
     */
    private static final int GIFT_DISMISS_TIME = 3000; //动画结束要延迟的时长，过多少秒后动画结束
    private static final int UPDATE_GIFT_COUNT = 1; //刷新连击数
    private static final int UPDATE_GIFT_END = 2; //结束礼物动画
    /**
     * Message id for the background poll that checks whether giftCount has grown.
     */
    private static final int TIMER_HANDLER_MSG = 3;

    private static final int GIFT_ANIMATOR_DURATION = 400; //动画执行时间
    private static final int GIFT_COUNT_DURATION = 200; //数字动画执行时间
    /**
     * Poll period in milliseconds. The poll keeps re-arming itself until stopTimer removes it or
     * it hands control back to the UI handler.
     */
    private static final int GIFT_INTERVAL = 299; //定时器检查连击数的时间心跳

    private Context context;
    private ViewGroup infoViewGroup;
    private ImageView userAvatarView;
    private TextView userNameView;
    private TextView messageView;
    private ImageView giftView;
    private ViewGroup giftCountLayout;
    private StrokeTextView giftCountView;

    private boolean isShow = false;
    /**
     * Becomes false when the entry slide starts, and true again only after both end animators have
     * run.
     */
    private boolean isEnd = true; //判断显示的当前Layout是否已结束
    /**
     * Target count. setGift sets it from the gift, and addGiftCount adds to it while the banner is
     * live.
     */
    private int giftCount; //需执行的礼物连击数
    /**
     * Last number shown by the counter. comboAnimation starts it at 1, and the poll compares
     * giftCount against it.
     */
    private int comboCount; //当前执行的连击礼物数

    /**
     * Visibility applied to the whole layout once the fade-out animator ends.
     */
    private int visibleStatus; //礼物动画结束时需要设置的显示状态

    /**
     * A new instance is built on each combo start. The UI handler restarts this same instance for
     * every later pop.
     */
    private ObjectAnimator scaleAnimator;

    private Gift gift;
    private Handler handler; //处理动画的handler
    private TimerHandler timerHandler; //定时检查是否要执行动画的handler

    public GiftLayout(Context context) {
        this(context, null);
    }

    public GiftLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initView();
        initData();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.gift_layout, null);
        infoViewGroup = (ViewGroup) view.findViewById(R.id.info_view);
        userAvatarView = (ImageView) view.findViewById(R.id.avatar_view);
        userNameView = (TextView) view.findViewById(R.id.name_view);
        messageView = (TextView) view.findViewById(R.id.message_view);
        giftView = (ImageView) view.findViewById(R.id.gift_view);
        giftCountLayout = (ViewGroup) view.findViewById(R.id.gift_count_layout);
        giftCountView = (StrokeTextView) view.findViewById(R.id.gift_count_view);

        addView(view);
    }

    private void initData() {
        // The no-argument Handler binds to the looper of the thread that builds the view, so all
        // counter and end steps run on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case UPDATE_GIFT_COUNT:
                        // Worked trace with giftCount 3: the first pop shows 1, then comboCount
                        // becomes 2 and the pop shows 2, then 3. The next step makes it 4, which
                        // is more than 3, so the else branch runs.
                        comboCount ++;
                        if(comboCount <= giftCount) {
                            // The poll stops while a pop is running, so it cannot post a second
                            // count step on top of this one.
                            stopTimer();
                            scaleAnimator.start();
                        } else {
                            // Undoes the step, so comboCount again equals the number on screen and
                            // the poll compares against what was shown.
                            comboCount --;
                            // If the poll sees giftCount grow within this delay, it removes the
                            // message and counting resumes.
                            sendEmptyMessageDelayed(UPDATE_GIFT_END, GIFT_DISMISS_TIME);
                            startTimer();
                        }
                        break;
                    case UPDATE_GIFT_END:
                        stopTimer();
                        endAnimation();
                        break;
                    default:
                        break;
                }
            }
        } ;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The timer thread lives while the layout is in a window; a layout added again gets a new one.
        HandlerThread thread = new HandlerThread("gift-timer");
        thread.start();
        timerHandler = new TimerHandler(thread.getLooper());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Quitting the looper drops any queued poll messages and lets the gift-timer thread
        // finish.
        timerHandler.getLooper().quit();
    }

    public void setGift(Gift gift) {
        this.gift = gift;
        // Only the target is reset here. comboAnimation restarts the shown count at 1.
        this.giftCount = gift.getGiftCount();
        String giftUserName = ChatUtils.getFormattedName(gift.getUserName());
        userNameView.setText(giftUserName);
        // The format gets two values: the localized unit text (or the default unit), then the
        // localized gift name.
        String messageStr = String.format(this.context.getString(R.string.gift_anim_send_tip),
                GiftUtil.getStringByLang(context, gift.getGiftModel().getUnitLanguage(),
                        GiftUtil.getDefaultUnit(context, gift.getGiftModel().getUnit())),
                GiftUtil.getStringByLang(context, gift.getGiftModel().getNameLanguage(), gift.getGiftName()));
        messageView.setText(messageStr);
        ImageLoaderUtil.displayCircleImage(userAvatarView, gift.getUserAvatarUrl(), R.mipmap.icon_default_head);
        // Requests a 40dp square version of the gift picture from GiftUtil.
        String giftUrl = GiftUtil.getRealPicUrl(gift.getGiftUrl(), CommonUtil.dip2px(context, 40), CommonUtil.dip2px(context, 40));
        ImageLoaderUtil.displayImage(giftView, giftUrl, R.mipmap.icon_gift_anim_default);
        startAnimation();
    }

    public Gift getGift() {
        return gift;
    }

    /**
     * While the banner waits after its last pop, the poll notices the new total within 299 ms.
     * Example: 3 shown, then addGiftCount(2) gives giftCount 5, the poll sees 5 > 3 and the
     * counter goes on to 4 and 5. The total is written back to the gift as well.
     */
    public void addGiftCount(int giftCount) {
        this.giftCount += giftCount;
        gift.setGiftCount(this.giftCount);
    }

    public boolean isShowing() {
        return isShow;
    }

    public boolean isEnd() {
        return isEnd;
    }

    private GiftAnimationListener giftAnimationListener;

    public void setGiftAnimationListener(GiftAnimationListener giftAnimationListener) {
        this.giftAnimationListener = giftAnimationListener;
    }

    public void setVisibleStatus(int visibleStatus) {
        this.visibleStatus = visibleStatus;
    }

    /**
     * 隐藏掉当前礼物布局
     */
    public void hideLayout() {
        // A zero-length alpha animator drops the banner to fully transparent at once. Visibility,
        // isShow and isEnd are left unchanged.
        PropertyValuesHolder alphaPvh = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, alphaPvh);
        animator.setStartDelay(0);
        animator.setDuration(0);
        animator.start();
    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        // The gift image and counter are hidden, so each reappears only when its own step begins.
        hideView();

        //动画集对象
        ObjectAnimator groupAnimator = GiftAnimationUtil.createTranslateAnimator(infoViewGroup,
                -getWidth(), 0, GIFT_ANIMATOR_DURATION, new OvershootInterpolator());
        groupAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Alpha and visibility are restored here because hideLayout and endAnimation can
                // leave the layout transparent or hidden.
                setVisibility(VISIBLE);
                setAlpha(1);
                GiftLayout.this.isShow = true;
                GiftLayout.this.isEnd = false;
            }
        });

        //动画集对象
        ObjectAnimator animator = GiftAnimationUtil.createTranslateAnimator(giftView, -getWidth(),
                0, GIFT_ANIMATOR_DURATION, new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                giftView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Counting starts only after the gift image has finished sliding in.
                comboAnimation();
            }
        });

        GiftAnimationUtil.startAnimation(groupAnimator, animator);
    }

    private void hideView() {
        giftView.setVisibility(INVISIBLE);
        giftCountLayout.setVisibility(INVISIBLE);
    }

    private void comboAnimation() {
        // Each banner counts from 1 whatever it showed before.
        comboCount = 1;
        giftCountLayout.setVisibility(VISIBLE);

        scaleAnimator = GiftAnimationUtil.createScaleAnimator(giftCountLayout, GIFT_COUNT_DURATION);

        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The text is set at the start of each pop, so every replay shows the current
                // comboCount.
                giftCountView.setText(String.valueOf(comboCount));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end of each pop drives the next step of the UI handler loop.
                handler.sendEmptyMessage(UPDATE_GIFT_COUNT);
            }
        });
        scaleAnimator.start();
    }

    /**
     * 执行结束动画
     */
    private void endAnimation() {
        // isShow turns false as soon as the fade-out starts, but isEnd stays false until
        // inAnimator ends. Callers can therefore see a banner that is not showing but not yet
        // finished.
        ObjectAnimator outAnimator = GiftAnimationUtil.createFadeAnimator(this, 0, -100,
                GIFT_ANIMATOR_DURATION, 0);
        outAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isShow = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                giftCountLayout.setVisibility(INVISIBLE);
                // The layout takes whatever visibility was last given to setVisibleStatus.
                setVisibility(visibleStatus);
            }
        });

        ObjectAnimator inAnimator = GiftAnimationUtil.createFadeAnimator(this, 100, 0, 0, 0 );
        inAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Counts are reset before the listener runs, so a listener that reuses this layout
                // with setGift starts from zero.
                isEnd = true;
                //重置动画状态
                giftCount = 0;
                comboCount = 0;

                if(giftAnimationListener != null) {
                    giftAnimationListener.onAnimationOver();
                }

            }
        });

        GiftAnimationUtil.startAnimation(outAnimator, inAnimator);
    }

    /**
     * Runs on the gift-timer thread. It only reads the two counts and posts messages to the UI
     * handler, so no view is touched here.
     */
    private class TimerHandler extends Handler {

        public TimerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIMER_HANDLER_MSG:
                    // More gifts than shown: the pending end is cancelled and the next pop is
                    // requested. Otherwise the poll re-arms for another 299 ms.
                    if (giftCount > comboCount){
                        handler.removeMessages(UPDATE_GIFT_END);
                        handler.sendEmptyMessage(UPDATE_GIFT_COUNT);
                    } else {
                        sendEmptyMessageDelayed(TIMER_HANDLER_MSG, GIFT_INTERVAL);
                    }
                    break;
            }
        }
    }

    private void startTimer() {
        timerHandler.sendEmptyMessageDelayed(TIMER_HANDLER_MSG, GIFT_INTERVAL);
    }

    private void stopTimer() {
        timerHandler.removeMessages(TIMER_HANDLER_MSG);
    }

    /**
     * 监听当前礼物动画结束
     */
    public interface GiftAnimationListener {
        void onAnimationOver();
    }
}
