/*
 * Marker event type: the constructor keeps nothing, so receivers can only react to its type.
 */
package com.dradador.module.play.video;

/**
 * EventBus事件：学完后确认“下一节”，学习计划列表收到后播放下一个知识
 */
public class Msg {

	public Msg(String msg) {
	}
}
