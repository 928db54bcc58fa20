/*
 * Keeps one shared set of comment statistics for the knowledge item most recently loaded, stored
 * in the private "COMMENT" SharedPreferences file. KnowledgeInfoActivity writes the rounded
 * averages and count when an item arrives, and KnowledgeCommentFragment reads them to fill its
 * rating rows and count. Each setter commits synchronously, and each getter returns 0 for a key
 * that was never written or was removed by clear().
 */
package com.dradador.module.common.knowledgedetail;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradador.module.App;

public class CommentModule {
	private static CommentModule module = null;
	private SharedPreferences COMMENT;

	/**
	 * Creates the instance on first use; the second null check inside the class lock stops two
	 * threads that both saw null from each building one.
	 */
	public static CommentModule getModule() {
		if (null == module) {
			synchronized (CommentModule.class) {
				if (null == module) {
					module = new CommentModule();
				}
			}
		}
		return module;
	}

	/**
	 * The file is opened through App.getContext(), so that context has to exist before getModule
	 * is first called.
	 */
	private CommentModule() {
		COMMENT = App.getContext().getSharedPreferences("COMMENT",
				Context.MODE_PRIVATE);
	}

	public void setAverageCommentScore(int AverageCommentScore) {
		COMMENT.edit().putInt("AverageCommentScore", AverageCommentScore)
				.commit();
	}

	public int getAverageCommentScore() {
		return COMMENT.getInt("AverageCommentScore", 0);
	}

	/**
	 * This key ends in one space and the second-dimension key in two; a getter and its setter must
	 * use the identical string, or the getter falls back to 0.
	 */
	public void setAverageFirstDimension(int AverageFirstDimension) {
		COMMENT.edit().putInt("AverageFirstDimension ", AverageFirstDimension)
				.commit();
	}

	public int getAverageFirstDimension() {
		return COMMENT.getInt("AverageFirstDimension ", 0);
	}

	public void setAverageSecondDimension(int AverageSecondDimension) {
		COMMENT.edit()
				.putInt("AverageSecondDimension  ", AverageSecondDimension)
				.commit();
	}

	public int getAverageSecondDimension() {
		return COMMENT.getInt("AverageSecondDimension  ", 0);
	}

	public void setAverageThirdDimension(int AverageThirdDimension) {
		COMMENT.edit().putInt("AverageThirdDimension ", AverageThirdDimension)
				.commit();
	}

	public int getAverageThirdDimension() {
		return COMMENT.getInt("AverageThirdDimension ", 0);
	}

	public void setCommentCount(int CommentCount) {
		COMMENT.edit().putInt("CommentCount", CommentCount).commit();
	}

	public int getCommentCount() {
		return COMMENT.getInt("CommentCount", 0);
	}

	/**
	 * Drops every stored key at once, so all five getters return 0 until the next write.
	 */
	public void clear() {
		COMMENT.edit().clear().commit();
	}
}
