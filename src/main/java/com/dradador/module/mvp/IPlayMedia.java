package com.dradador.module.mvp;

/**
 * 媒体控制
 */
public interface IPlayMedia {
    
    /**
     * 播放异常检测
     * @param isCheating 是否作弊
     */
    void antiPlayCheat(boolean isCheating);
}
