package com.zalterix.sdk.live.pull.bean.jsonBean;

import com.zalterix.sdk.live.pull.bean.LiveRoomDetail;

import java.util.List;

/**
 * 描述: 加入直播间的时候返回直播信息
 */

public class LiveSession {
    /**
     * Package-private, and null until set. An empty page is not an empty list.
     */
    List<LiveRoomDetail> datas;
    /**
     * Fully qualified so it resolves to com.zalterix.sdk.live.pull.bean.PageInfo, not the PageInfo in
     * this package that NoticeInfoData uses.
     */
    com.zalterix.sdk.live.pull.bean.PageInfo paging;

    public List<LiveRoomDetail> getDatas() {
        return datas;
    }

    public void setDatas(List<LiveRoomDetail> datas) {
        this.datas = datas;
    }

    public com.zalterix.sdk.live.pull.bean.PageInfo getPaging() {
        return paging;
    }

    public void setPaging(com.zalterix.sdk.live.pull.bean.PageInfo paging) {
        this.paging = paging;
    }
}
