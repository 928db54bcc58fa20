/*
 * Single-method callback; implementers receive one title string per call.
 */
package com.dradador.module.listener;

/**
 * 返回当前学习的知识标题
 */

public interface TempKngTitleCallback {

    public void kngTitleCallback(String title);

}
