package com.dradador.module.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paging condition sent as the "searchCondition" string: StartIndex is the row count the list asks
 * up to (0 or 10 for the first page, 20 for the second...), SearchCount the page size.
 */
public class SearchCondition {

    public int StartIndex;
    public int SearchCount = 10;
    public String searchKey;

    public SearchCondition() {
    }

    public SearchCondition(int startIndex) {
        StartIndex = startIndex;
    }

    @Override
    public String toString() {
        JSONObject o = new JSONObject();
        try {
            o.put("StartIndex", StartIndex);
            o.put("SearchCount", SearchCount);
            if (searchKey != null) {
                o.put("SearchKey", searchKey);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o.toString();
    }
}
