/*
 * Process-wide lazily created singleton that passes a KnowledgeInfo on to one registered listener.
 */
package com.dradador.module.logic;

import com.dradador.module.common.knowledgedetail.domain.KnowledgeInfo;
import com.dradador.module.listener.NewGetKnowledgeInfoListener;

public class KnowledgeLogic {
	private static KnowledgeLogic ins;

	private KnowledgeLogic() {
	}

	public static synchronized KnowledgeLogic getIns() {
		if (ins == null)
			ins = new KnowledgeLogic();
		return ins;
	}

	private NewGetKnowledgeInfoListener kngInfoListener;

	/**
	 * Only one listener is held: a new call replaces the previous one, and null stops delivery,
	 * after which notifyKngInfo drops the info without notice.
	 */
	public void setKngInfoListener(NewGetKnowledgeInfoListener kngInfoListener) {
		this.kngInfoListener = kngInfoListener;
	}

	public void notifyKngInfo(KnowledgeInfo info) {
		if (kngInfoListener != null)
			kngInfoListener.getKngInfo(info);
	}
}
