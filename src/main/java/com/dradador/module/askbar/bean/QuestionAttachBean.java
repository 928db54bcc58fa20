package com.dradador.module.askbar.bean;

/**
 * A picture attached to a question or answer. An empty url marks an upload still running; isShow
 * shows the delete mark on the thumbnail.
 */
public class QuestionAttachBean {
	public String url;
	public boolean isShow;
}
