/*
 * Keeps the viewer's points and the gift list for a singleton gift board and turns board events
 * into sent gift messages. init wires a GiftBoard and installs an inner listener, through which
 * the board reports selection, the start of a send streak, each send tap and the streak's end.
 * Each tap deducts the gift's point cost locally and sends a GiftMessage through LiveKit when the
 * points cover it, counting sends until onSendEnd reports pid, price and count to the state
 * listener. clear drops the board and data, so init must run again before the board can open.
 */
package com.zalterix.sdk.live.chat.controller;

import android.view.View;

import com.zalterix.sdk.live.chat.LiveKit;
import com.zalterix.sdk.live.chat.model.GiftModel;
import com.zalterix.sdk.live.chat.ui.message.GiftMessage;
import com.zalterix.sdk.live.chat.ui.widget.GiftBoard;

import java.util.List;

public class GiftBoardManager {

    private static final String TAG = GiftBoardManager.class.getSimpleName();

    /**
     * Values for bindMode, stored through setBindData; isBindWechat and isBindPhone compare
     * against them.
     */
    public static final int BIND_EMPTY = 0;
    public static final int BIND_WECHAT = 1;
    public static final int BIND_PHONE = 2;

    private GiftBoard giftBoard;
    private List<GiftModel> giftModels;
    private GiftBoardContract.OnGiftManagerListener giftManagerListener;
    private GiftBoardContract.OnStateListener stateListener;
    private GiftBoardContract.OnBindClickListener bindClickListener;
    /**
     * Set when a gift is selected and cleared when a streak ends; sends and the completion report
     * happen only while it is true.
     */
    private boolean isSelect;
    private int currentPoints;
    private GiftModel currentGiftModel;
    /**
     * Gifts sent in the current streak; reset to 0 by onSendBegin and passed on by onSendEnd.
     */
    private int giftCount = 0;
    private int bindMode;
    private int givenPoint;
    private boolean showWechat = true;
    private boolean showPhone = true;

    private GiftBoardManager() {

    }

    public static GiftBoardManager getInstance() {
        return HOLDER.INSTANCE;
    }

    private static class HOLDER {
        private static final GiftBoardManager INSTANCE = new GiftBoardManager();
    }

    public void init(GiftBoard giftBoard, GiftBoardContract.OnGiftManagerListener giftManagerListener,
                     String userName, int points) {
        this.giftBoard = giftBoard;
        this.giftManagerListener = giftManagerListener;
        this.currentPoints = points;

        giftBoard.setOnGiftBoardListener(new GiftBoardListener());
        giftBoard.setUserName(userName);
        giftBoard.setPoints(points);
    }

    public void clear() {
        giftManagerListener = null;
        if (giftBoard != null) {
            giftBoard.clearView();
            giftBoard = null;
        }
        giftModels = null;
        // The state listener, bind listener and bind settings are left untouched and carry over
        // into the next init.
        currentPoints = 0;
    }

    public void updatePoints(int points) {
        this.currentPoints = points;
        if (giftBoard != null) {
            giftBoard.setPoints(currentPoints);
        }
    }

    /**
     * Adds to the local balance with no bound check; a negative argument lowers it.
     */
    public void addPoints(int points) {
        this.currentPoints += points;
        if (giftBoard != null) {
            giftBoard.setPoints(currentPoints);
        }
    }

    public void setUserName(String userName) {
        if (giftBoard != null) {
            giftBoard.setUserName(userName);
        }
    }

    public void setOnStateListener(GiftBoardContract.OnStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setOnBindClickListener(GiftBoardContract.OnBindClickListener bindClickListener) {
        this.bindClickListener = bindClickListener;
    }

    public boolean hasData() {
        return giftModels != null && !giftModels.isEmpty();
    }

    public void setData(List<GiftModel> giftModels) {
        this.giftModels = giftModels;
    }

    public void setBindData(int bindMode, int givenPoint) {
        this.bindMode = bindMode;
        this.givenPoint = givenPoint;
    }

    public boolean isBoardVisible() {
        return giftBoard != null && giftBoard.getVisibility() == View.VISIBLE;
    }

    public boolean isBindWechat() {
        return bindMode == BIND_WECHAT;
    }

    public boolean isBindPhone() {
        return bindMode == BIND_PHONE;
    }

    public int getBindMode() {
        return bindMode;
    }

    public boolean canShowWechat() {
        return showWechat;
    }

    public boolean canShowPhone() {
        return showPhone;
    }

    public void setShowWechat(boolean showWechat) {
        this.showWechat = showWechat;
    }

    public void setShowPhone(boolean showPhone) {
        this.showPhone = showPhone;
    }

    public int getGivenPoint() {
        return givenPoint;
    }

    public GiftBoardContract.OnBindClickListener getBindClickListener() {
        return bindClickListener;
    }

    public void openBoard() {
        if (giftBoard != null) {
            if (!giftBoard.hasInitData()) {
                // initData runs only while the board reports no data yet, so a later setData
                // reaches the board only if it still lacks data.
                giftBoard.initData(giftModels);
            }
            giftBoard.openBoard();
        }
    }

    public void closeBoard() {
        if (giftBoard != null) {
            giftBoard.closeBoard();
        }
    }

    public void hideBindView() {
        if (giftBoard != null) {
            giftBoard.hideBindView();
        }
    }

    private void sendMessage(GiftModel giftModel) {
        // The balance is checked and reduced locally before the message goes out: 100 points and a
        // 30-point gift leave 70 and a count of 1, while 20 points send nothing and leave the
        // count unchanged.
        if (currentPoints >= giftModel.getPoint()) {
            giftCount += 1;
            currentPoints -= giftModel.getPoint();

            GiftMessage giftMessage = GiftMessage.obtain(giftModel);
            LiveKit.sendMessage(giftMessage);
        }
    }

    private class GiftBoardListener implements GiftBoardContract.OnGiftBoardListener {

        @Override
        public void onGiftSelected(GiftModel giftModel) {
            isSelect = true;
            if (giftManagerListener != null) {
                // Only picks which prompt to show; selecting a gift takes no points.
                if (currentPoints < giftModel.getPoint()) {
                    giftManagerListener.onPointLack();
                } else {
                    giftManagerListener.onPointEnough();
                }
            }
        }

        @Override
        public void onSendBegin(GiftModel giftModel) {
            currentGiftModel = giftModel;
            // Each new streak counts its gifts from zero.
            giftCount = 0;
            if (stateListener != null) {
                stateListener.onSendBegin(currentGiftModel.getPid());
            }
        }

        @Override
        public void onSendClick() {
            if (isSelect) {
                sendMessage(currentGiftModel);
                // The board shows the balance left after the deduction.
                giftBoard.setPoints(currentPoints);

                if (giftManagerListener != null) {
                    // Compared with the remaining balance: with 70 left and a 30-point gift
                    // another send is possible, so onSendSuccess fires; with 20 left, onPointLack
                    // fires.
                    if (currentPoints < currentGiftModel.getPoint()) {
                        giftManagerListener.onPointLack();
                        onSendEnd(); // no more can be sent: the streak ends, so its gifts are charged
                    } else {
                        giftManagerListener.onSendSuccess();
                    }
                }
            }
        }

        @Override
        public void onSendEnd() {
            if (isSelect) {
                if (stateListener != null) {
                    // Price is the per-gift point cost and giftCount the number of sends since
                    // onSendBegin.
                    stateListener.onSendComplete(currentGiftModel.getPid(), currentGiftModel.getPoint(), giftCount);
                }
                // Clearing the flag makes a second onSendEnd, such as the board's own one after
                // the automatic end in onSendClick, report nothing.
                isSelect = false;
            }
        }

    }

}
