/*
 * Holds one comment's text in a public field, exposed through a getter.
 */
package com.dradador.module.model;

//评论内容
public class CommentContent {
	public String Content;

	public String getContent() {
		return Content;
	}



}
