/*
 * Pairs a list of NoticeInfo entries with their paging data, with no logic.
 */
package com.zalterix.sdk.live.pull.bean.jsonBean;

import com.zalterix.sdk.live.pull.bean.chatMessage.NoticeInfo;

import java.util.List;

/**
 * 描述: 公告列表及分页信息
 */

public class NoticeInfoData {
    private List<NoticeInfo> datas;
    /**
     * The unqualified PageInfo resolves to this package's own class, not the one LiveSession uses.
     */
    private PageInfo paging;

    public List<NoticeInfo> getDatas() {
        return datas;
    }

    public void setDatas(List<NoticeInfo> datas) {
        this.datas = datas;
    }

    public PageInfo getPaging() {
        return paging;
    }

    public void setPaging(PageInfo paging) {
        this.paging = paging;
    }
}
