/*
 * Single no-argument callback that carries no event data.
 */
package com.dradador.module.listener;

/**
 * 点击消息图标
 */

public interface MessageTouchListener {

    public void msgIconTouch();

}
