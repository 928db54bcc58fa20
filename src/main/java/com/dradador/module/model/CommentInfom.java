/*
 * Carries one comment record as a plain serializable bean. Each private field has a getter and
 * setter that read or write it directly, with no validation and no derived values. The average
 * score and the three dimension scores are separate ints, so nothing here keeps the average
 * consistent with the dimensions.
 */
package com.dradador.module.model;

import java.io.Serializable;

/**
 * Serializable allows instances to be written with Java object serialization. No serialVersionUID
 * is declared, so the runtime computes one from the class shape.
 */
public class CommentInfom implements Serializable {
	private String ID;// String    评论ID
	private int CommentScore;// int    评论平均分
	private int FirstDimension;// int    一级评分
	private int IsCurrUser;// int    是否为当前用户，如果是则为1，否则为0
	private int MasterType;// int    评论对象的类型
	private int SecondDimension;// int    二级评分
	private int ThirdDimension;// int    三级评分
	private String CommentContent;// 评论内容
	private String CommentTime;// String    评论时间
	private String MasterID;// String    评论对象ID
	private String Title;// String    评论标题
	private String UserCName;// String    评论人名称
	private String UserID;// String    评论人ID
	private String UserPhotoUrl;// Url    评论人头像路径
	/**
	 * This field is separate from CommentContent. getContent and setContent touch only this field,
	 * so a value set through one pair is not visible through the other.
	 */
	private String content;
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * The no-argument constructor leaves every String null and every int 0. An unset IsCurrUser
	 * therefore reads as not the current user.
	 */
	public CommentInfom() {
		super();
	}

	public String getCommentContent() {
		return CommentContent;
	}

	public void setCommentContent(String commentContent) {
		CommentContent = commentContent;
	}

	public int getCommentScore() {
		return CommentScore;
	}

	public void setCommentScore(int commentScore) {
		CommentScore = commentScore;
	}

	public String getCommentTime() {
		return CommentTime;
	}

	public void setCommentTime(String commentTime) {
		CommentTime = commentTime;
	}

	public int getFirstDimension() {
		return FirstDimension;
	}

	public void setFirstDimension(int firstDimension) {
		FirstDimension = firstDimension;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public int getIsCurrUser() {
		return IsCurrUser;
	}

	public void setIsCurrUser(int isCurrUser) {
		IsCurrUser = isCurrUser;
	}

	public String getMasterID() {
		return MasterID;
	}

	public void setMasterID(String masterID) {
		MasterID = masterID;
	}

	public int getMasterType() {
		return MasterType;
	}

	public void setMasterType(int masterType) {
		MasterType = masterType;
	}

	public int getSecondDimension() {
		return SecondDimension;
	}

	public void setSecondDimension(int secondDimension) {
		SecondDimension = secondDimension;
	}

	public int getThirdDimension() {
		return ThirdDimension;
	}

	public void setThirdDimension(int thirdDimension) {
		ThirdDimension = thirdDimension;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getUserCName() {
		return UserCName;
	}

	public void setUserCName(String userCName) {
		UserCName = userCName;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getUserPhotoUrl() {
		return UserPhotoUrl;
	}

	public void setUserPhotoUrl(String userPhotoUrl) {
		UserPhotoUrl = userPhotoUrl;
	}

}
