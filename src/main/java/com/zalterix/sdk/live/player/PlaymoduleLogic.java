/*
 * Keeps player-wide state shared between screens: app type, screen-lock flag, mobile-data playback
 * permission, traffic-toast flag, selected position, a bitmap and a list of registered views,
 * reached through the lazily created instance from getIns. Building an instance registers its
 * inner network listener with the NetWorkUtils singleton, which then relays every status change to
 * whatever OncommitteeNetworkListener is set at that moment. changeOrientation likewise relays to
 * the VideoPlayerEventHandler given to registerEventHandle, so both targets can be attached after
 * creation and replaced at any time.
 */
package com.zalterix.sdk.live.player;

import android.graphics.Bitmap;
import android.view.View;

import com.zalterix.sdk.live.player.handler.VideoPlayerEventHandler;
import com.zalterix.sdk.networkstate.listener.CommitteeNetworkListener;
import com.zalterix.sdk.networkstate.util.CommitteeNetworkStatus;
import com.zalterix.sdk.networkstate.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

public class PlaymoduleLogic {
    /**
     * app类型，默认为1
     */
    private int appType = 1;

    /**
     * Views added by registerView; null is ignored, the same view can be added twice, and
     * unRegisterView removes only its first occurrence. getViewsList hands out this list itself,
     * so callers edit it directly.
     */
    private List<View> viewsList = new ArrayList<>();
    /**
     * 是否销毁，如果销毁则为true
     */
    private boolean isDestroy = true;
    /**
     * 是否锁屏，如果锁屏则为true
     */
    private boolean isLock = false;
    /**
     * 是否需要显示网络流量提示
     */
    private boolean isNeedNetWorkToast = true;
    /**
     * 是否允许移动网络下播放，如果允许则为true
     */
    private boolean isAllowMobilePlay = false;
    /**
     * 已选中的视频位置
     */
    private int selectNum = 0;
    private VideoPlayerEventHandler videoPlayerEventHandler;
    /**
     * Volatile so that the double-checked locking in getIns never hands another thread a partly
     * built instance.
     */
    private static volatile PlaymoduleLogic ins ;
    private Bitmap bitmap;
    public PlaymoduleLogic() {
        // Instance field initializers run before this body, so committeeNetworkListener is already
        // built when it is registered here.
        NetWorkUtils.getInstance().addNetworkListener(committeeNetworkListener) ;
    }

    public void setDestroy(boolean destroy) {
        isDestroy = destroy;
    }

    public boolean getDestroy(){
        return isDestroy ;
    }

    public static PlaymoduleLogic getIns(){
        if(ins == null){
            synchronized (PlaymoduleLogic.class){
                // Checked again under the lock because another thread may have created the
                // instance between the first check and entering the block.
                if(ins == null){
                    ins = new PlaymoduleLogic() ;
                }
            }
        }
        return ins ;
    }

    public void setOncommitteeNetworkListener(OncommitteeNetworkListener oncommitteeNetworkListener) {
        this.oncommitteeNetworkListener = oncommitteeNetworkListener;
    }

    /**
     * Receives forwarded network changes; while it is null, changes are dropped.
     */
    OncommitteeNetworkListener oncommitteeNetworkListener;

    /**
     * 下载播放地址
     */
    public interface Downloader {
        void downLoad();
    }


    public interface OncommitteeNetworkListener{
        void statusChanged(CommitteeNetworkStatus status) ;
    }

    public void registerView(View view) {
        if (view != null) {
            viewsList.add(view);
        }
    }

    public void unRegisterView(View view) {
        if (view != null) {
            viewsList.remove(view);
        }
    }

    public List<View> getViewsList() {
        return viewsList;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public int getAppType() {
        return appType;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getSelectNum() {
        return selectNum;
    }

    public void setIsLock(boolean isLock) {
        this.isLock = isLock;
    }

    public boolean getIsLock() {
        return isLock;
    }

    public boolean isNeedNetWorkToast() {
        return isNeedNetWorkToast;
    }

    public void setNeedNetWorkToast(boolean needNetWorkToast) {
        isNeedNetWorkToast = needNetWorkToast;
    }

    public boolean isAllowMobilePlay() {
        return isAllowMobilePlay;
    }

    public void setAllowMobilePlay(boolean allowMobilePlay) {
        isAllowMobilePlay = allowMobilePlay;
    }

    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }

    CommitteeNetworkListener committeeNetworkListener = new CommitteeNetworkListener(){

        @Override
        public void statusChanged(CommitteeNetworkStatus committeeNetworkStatus) {
            // Read on every event, so a listener set later through setOncommitteeNetworkListener
            // gets all changes from then on.
            if(oncommitteeNetworkListener != null){
                oncommitteeNetworkListener.statusChanged(committeeNetworkStatus);
            }
        }
    } ;

    public void registerEventHandle(VideoPlayerEventHandler videoPlayerEventHandler){
        this.videoPlayerEventHandler = videoPlayerEventHandler ;
    }


    public void changeOrientation(int orientation){

        // Without a registered handler the orientation request is ignored.
        if(videoPlayerEventHandler != null){
            videoPlayerEventHandler.changeVideoOrientation(orientation);
        }

    }




    /**
     * 开放给外部以便当屏幕方向切换的时候了解并处理
     */
    public interface WindowChanger {
        void changeVideoOrientation(int orientation);
    }
}
