/*
 * One-method callback that hands a KnowledgeInfo to its implementer, with no return value.
 */
package com.dradador.module.listener;

import com.dradador.module.common.knowledgedetail.domain.KnowledgeInfo;

/**
 * 返回知识包信息
 */

public interface NewGetKnowledgeInfoListener {

    public void getKngInfo(KnowledgeInfo knowledgeInfo);

}
