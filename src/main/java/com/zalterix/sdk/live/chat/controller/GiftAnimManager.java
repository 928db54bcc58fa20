/*
 * Queues incoming gifts and plays them on one or two GiftLayout slots, merging repeat gifts into
 * combos. enqueue first tries to add the count to a slot already showing the same gift; otherwise
 * addGiftQueue merges the gift into a queued match or appends it, and only an append to an empty
 * queue starts playback directly. Each layout reports back through onAnimationOver, which calls
 * showGift to hand the next queued gift to a free, finished layout, or fires onAnimStop once the
 * queue is empty. A layout must be set through setGiftLayout or setGiftLayouts before enqueue,
 * since giftLayouts starts null.
 */
package com.zalterix.sdk.live.chat.controller;

import android.view.View;

import com.zalterix.sdk.live.chat.model.Gift;
import com.zalterix.sdk.live.chat.ui.widget.GiftLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class GiftAnimManager implements GiftLayout.GiftAnimationListener {

    private List<GiftLayout> giftLayouts;
    /**
     * Pending gifts in arrival order; a gift already queued can have its count raised in place by
     * a later matching gift.
     */
    private LinkedBlockingQueue<Gift> giftQueue = new LinkedBlockingQueue<>();
    private OnAnimStatusListener animStatusListener;

    public enum VisibleStatus{
        INVISIBLE, GONE
    }

    private GiftAnimManager() {

    }

    public static GiftAnimManager getInstance() {
        return HOLDER.INSTANCE;
    }

    private static class HOLDER {
        private static final GiftAnimManager INSTANCE = new GiftAnimManager();
    }

    /**
     * 一个layout的情况
     */
    public void setGiftLayout(GiftLayout giftLayout, VisibleStatus visibleStatus) {
        // Replaces any previously set layouts rather than adding to them.
        giftLayouts = new ArrayList<>();
        giftLayouts.add(giftLayout);

        initLayout(visibleStatus);
    }

    /**
     * 两个layout的情况
     */
    public void setGiftLayouts(GiftLayout upperGiftLayout, GiftLayout lowerGiftLayout, VisibleStatus visibleStatus) {
        giftLayouts = new ArrayList<>();
        // The lower layout goes in first, so showGift fills it before the upper one when both are
        // free.
        giftLayouts.add(lowerGiftLayout);
        giftLayouts.add(upperGiftLayout);

        initLayout(visibleStatus);
    }

    public void setOnAnimStatusListener(OnAnimStatusListener animStatusListener) {
        this.animStatusListener = animStatusListener;
    }

    private void initLayout(VisibleStatus visibleStatus) {
        for (GiftLayout giftLayout : giftLayouts) {
            if (visibleStatus == VisibleStatus.INVISIBLE) {
                giftLayout.setVisibleStatus(View.INVISIBLE);
            } else if (visibleStatus == VisibleStatus.GONE) {
                giftLayout.setVisibleStatus(View.GONE);
            }
            giftLayout.hideLayout();
            giftLayout.setGiftAnimationListener(this);
        }
    }

    /**
     * 将动效添加至队列中
     */
    public void enqueue(Gift gift) {
        if (animStatusListener != null) {
            // Fires on every enqueue, including gifts merged into a combo, so a listener may get
            // several starts before a single stop.
            animStatusListener.onAnimStart();
        }

        for (GiftLayout giftLayout : giftLayouts) {
            if (!giftLayout.isShowing()) {
                continue;
            }

            // 如果当前布局显示的礼物跟新加入礼物相同,则连击,不再添加到队列中
           Gift localGift = giftLayout.getGift();
           if (localGift != null && localGift.isSameGift(gift)) {
               // Combo: the showing layout's count rises by the new gift's count and the gift
               // never enters the queue, e.g. a layout showing 3 of a gift plus a new 2 of the
               // same gift shows 5.
               giftLayout.addGiftCount(gift.getGiftCount());
               return;
           }
        }

        // 将礼物加入队列
        addGiftQueue(gift);

    }

    private void addGiftQueue(Gift gift) {
        // 判断当前队列是否为空
        if (!giftQueue.isEmpty()) {
            // 队列不空,判断队列中是否有相同的礼物,如果有,则该笔礼物时连击的最新一击,加上count后,保存到它的位置,否则,加入队列末尾
            for (Gift tmpGift : giftQueue) {
                if (tmpGift != null && tmpGift.isSameGift(gift)) {
                    tmpGift.setGiftCount(tmpGift.getGiftCount() + gift.getGiftCount());
                    return;
                }
            }
            giftQueue.add(gift);
        } else {
            // 队列空,加入队列,并开始播放
            giftQueue.add(gift);
            // Playback is started only here, when the queue was empty; with a non-empty queue the
            // new gift waits for an onAnimationOver, and if no layout is free it stays queued
            // until one finishes.
            showGift();
        }
    }

    /**
     * 播放动效
     *
     */
    private void showGift() {
        if (!giftQueue.isEmpty()) {
            for (GiftLayout giftLayout : giftLayouts) {
                if (!giftLayout.isShowing() && giftLayout.isEnd()) {
                    // At most one gift leaves the queue per call; each further layout that
                    // finishes triggers the next call.
                    Gift gift = giftQueue.remove();
                    giftLayout.setGift(gift);
                    return;
                }
            }
        } else {
            // Reached when a finished animation finds nothing left to play.
            if (animStatusListener != null) {
                animStatusListener.onAnimStop();
            }
        }
    }

    @Override
    public void onAnimationOver() {
        showGift();
    }

    public interface OnAnimStatusListener {
        void onAnimStart();
        void onAnimStop();
    }

}
