package com.dradador.module.common.knowledgedetail.domain;

/**
 * A reference file of a screen-recording course (GetRecordingReferenceDatas).
 */
public class ReferenceDataInfo {
    public String Title;
    public String HttpServerFilePath;
    public int Type;
}
