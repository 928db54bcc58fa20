/*
 * Callback interface that receives the index of the page a document viewer has turned to.
 */
package com.dradador.module.play.studyprocess.pointsystem;

/**
 * 文档翻页通知，学习进度按已读到的最大页计算
 */
public interface PDFPageChangeListener {

	void pageChange(int index);
}
