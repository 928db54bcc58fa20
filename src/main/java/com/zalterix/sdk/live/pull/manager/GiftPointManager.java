package com.zalterix.sdk.live.pull.manager;

import com.zalterix.sdk.live.chat.model.GiftModel;

/**
 * 礼物计费：一轮连送只按聊天室确认发出的礼物数扣积分
 */
public class GiftPointManager {
    private static final GiftPointManager INSTANCE = new GiftPointManager();
    private String giftId;
    private int successCount;
    private int errorCount;

    public static GiftPointManager getInstance() {
        return INSTANCE;
    }

    /** A new send streak of this gift begins. */
    public synchronized void setGiftId(String giftId) {
        this.giftId = giftId;
        successCount = 0;
        errorCount = 0;
    }

    public synchronized void addSuccessMessage(GiftModel giftModel) {
        if (giftModel != null && giftModel.getPid() != null && giftModel.getPid().equals(giftId)) {
            successCount++;
        }
    }

    public synchronized void addErrorMessage(GiftModel giftModel) {
        if (giftModel != null && giftModel.getPid() != null && giftModel.getPid().equals(giftId)) {
            errorCount++;
        }
    }

    /**
     * The number to charge for a streak of count sends: those the chat room confirmed, less any it
     * refused; 0 for a gift that is not the current streak's.
     */
    public synchronized int getRealCount(String giftId, int count) {
        if (giftId == null || !giftId.equals(this.giftId)) {
            return 0;
        }
        int real = Math.max(0, Math.min(count - errorCount, successCount));
        this.giftId = null;
        successCount = 0;
        errorCount = 0;
        return real;
    }
}
