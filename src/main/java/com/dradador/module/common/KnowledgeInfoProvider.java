package com.dradador.module.common;

import android.support.v4.app.Fragment;

import com.dradador.module.common.knowledgedetail.domain.KnowledgeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the knowledge info of the detail screen that is open and tells its tabs when it arrives.
 */
public class KnowledgeInfoProvider {

    private static KnowledgeInfoProvider instance;

    private KnowledgeInfo knowledgeInfo;
    private final List<GetKnowledgeInfoListener> listeners = new ArrayList<GetKnowledgeInfoListener>();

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
        for (GetKnowledgeInfoListener l : new ArrayList<GetKnowledgeInfoListener>(listeners)) {
            String page = pageId(l);
            if (page == null || info == null || page.equals(info.ID)) {
                l.getKnowledgeInfoSuccess();
            }
        }
    }

    /** A tab of a page whose info has not come yet reads none, not another course's. */
    public void AddGetKnowledgeInfoListener(GetKnowledgeInfoListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            String page = pageId(listener);
            if (page != null && knowledgeInfo != null && !page.equals(knowledgeInfo.ID)) {
                knowledgeInfo = null;
            }
            listeners.add(listener);
        }
    }

    /** The id in the intent of the detail page a tab is on. */
    private static String pageId(GetKnowledgeInfoListener l) {
        if (l instanceof Fragment && ((Fragment) l).getActivity() != null) {
            return ((Fragment) l).getActivity().getIntent().getStringExtra("id");
        }
        return null;
    }

    /** Forgets the info and the listeners (the detail screen closed). */
    public void destroy() {
        knowledgeInfo = null;
        listeners.clear();
    }
}
