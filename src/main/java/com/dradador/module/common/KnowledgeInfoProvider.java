package com.dradador.module.common;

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

    /** Stores the info and calls every listener. */
    public void notifyAll(KnowledgeInfo info) {
        knowledgeInfo = info;
        for (GetKnowledgeInfoListener l : new ArrayList<GetKnowledgeInfoListener>(listeners)) {
            l.getKnowledgeInfoSuccess();
        }
    }

    public void AddGetKnowledgeInfoListener(GetKnowledgeInfoListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Forgets the info and the listeners (the detail screen closed). */
    public void destroy() {
        knowledgeInfo = null;
        listeners.clear();
    }
}
