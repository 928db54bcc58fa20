package com.dradador.module.common;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.dradador.module.common.knowledgedetail.CommentModule;
import com.dradador.module.common.knowledgedetail.domain.KnowledgeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the knowledge info that was told last, and the info of each open detail page, and tells
 * the tabs of a page when its info arrives.
 */
public class KnowledgeInfoProvider {

    private static KnowledgeInfoProvider instance;

    private KnowledgeInfo knowledgeInfo;
    private final Map<String, KnowledgeInfo> infos = new HashMap<String, KnowledgeInfo>();
    /** Each listener with the detail page it was added on. */
    private final Map<GetKnowledgeInfoListener, Activity> listeners = new LinkedHashMap<GetKnowledgeInfoListener, Activity>();
    private Activity front;

    public interface GetKnowledgeInfoListener {
        void getKnowledgeInfoSuccess();
    }

    public static synchronized KnowledgeInfoProvider getInstance() {
        if (instance == null) {
            instance = new KnowledgeInfoProvider();
        }
        return instance;
    }

    public KnowledgeInfo getknowledgeInfo() {
        return knowledgeInfo;
    }

    /** Stores the info and calls the listeners of its own detail page (or of none). */
    public void notifyAll(KnowledgeInfo info) {
        knowledgeInfo = info;
        if (info != null) {
            infos.put(info.ID, info);
        }
        for (Map.Entry<GetKnowledgeInfoListener, Activity> l : new ArrayList<Map.Entry<GetKnowledgeInfoListener, Activity>>(listeners.entrySet())) {
            String page = pageId(l.getValue());
            if (page == null || info == null || page.equals(info.ID)) {
                l.getKey().getKnowledgeInfoSuccess();
            }
        }
    }

    /**
     * A tab belongs to its fragment's page, any other listener to the page in front. A tab of a
     * page whose info has not come yet reads none, not another course's.
     */
    public void AddGetKnowledgeInfoListener(GetKnowledgeInfoListener listener) {
        if (listener != null && !listeners.containsKey(listener)) {
            Activity page = listener instanceof Fragment && ((Fragment) listener).getActivity() != null
                    ? ((Fragment) listener).getActivity() : front;
            String id = pageId(page);
            if (id != null && knowledgeInfo != null && !id.equals(knowledgeInfo.ID)) {
                knowledgeInfo = null;
            }
            listeners.put(listener, page);
        }
    }

    /** Forgets one listener, e.g. a tab whose view was torn down. */
    public void RemoveGetKnowledgeInfoListener(GetKnowledgeInfoListener listener) {
        listeners.remove(listener);
    }

    /** The id in the intent of a detail page. */
    private static String pageId(Activity page) {
        return page == null ? null : page.getIntent().getStringExtra("id");
    }

    /** A detail page came to the front: its own info, and its score rows, are read again. */
    public void toFront(Activity page) {
        front = page;
        KnowledgeInfo own = infos.get(pageId(page));
        if (own != null) {
            knowledgeInfo = own;
            CommentModule.getModule().setAverageCommentScore(Math.round(own.AverageCommentScore));
            CommentModule.getModule().setAverageFirstDimension(Math.round(own.AverageFirstDimension));
            CommentModule.getModule().setAverageSecondDimension(Math.round(own.AverageSecondDimension));
            CommentModule.getModule().setAverageThirdDimension(Math.round(own.AverageThirdDimension));
            CommentModule.getModule().setCommentCount(own.CommentCount);
        }
    }

    /** Forgets the listeners and the info of a detail page that closed. */
    public void destroy(Activity page) {
        listeners.values().removeAll(Collections.singleton(page));
        infos.remove(pageId(page));
        if (front == page) {
            front = null;
        }
    }
}
