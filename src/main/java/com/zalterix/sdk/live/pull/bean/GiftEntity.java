/*
 * Gift list as parsed; datas stays null when nothing fills it.
 */
package com.zalterix.sdk.live.pull.bean;

import com.zalterix.sdk.live.chat.model.GiftModel;
import java.util.List;

/**
 * 礼物列表
 */
public class GiftEntity {
    private List<GiftModel> datas;

    public List<GiftModel> getDatas() {
        return datas;
    }
}
