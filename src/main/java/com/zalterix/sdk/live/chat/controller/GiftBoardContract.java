/*
 * Groups the callbacks linking the gift board view, its manager and the host: board events come in
 * through OnGiftBoardListener, point checks and send results go out through OnGiftManagerListener,
 * a send streak's start and totals through OnStateListener, and bind taps through
 * OnBindClickListener.
 */
package com.zalterix.sdk.live.chat.controller;

import com.zalterix.sdk.live.chat.model.GiftModel;

public class GiftBoardContract {

    public interface OnGiftBoardListener {

        void onGiftSelected(GiftModel giftModel);
        void onSendBegin(GiftModel giftModel);
        void onSendClick();
        void onSendEnd();

    }

    public interface OnGiftManagerListener {

        void onPointEnough(); // 积分足够
        void onPointLack(); // 积分不足
        void onSendSuccess(); // 发送成功
        void onSendFailure(); // 发送失败

    }

    public interface OnStateListener {

        /**
         * 开始赠送礼物
         */
        void onSendBegin(String pid);

        /**
         * 完成赠送礼物
         */
        void onSendComplete(String pid, int price, int count);

    }

    public interface OnBindClickListener {

        void onBindClick(int bindMode);

    }

}
