/*
 * Mutable holder with plain getters and setters and no checks; each field stays null or 0 until it
 * is set.
 */
package com.dradador.module.model;

/**
 * 直播列表页 liveparameters(...) 链接带的进入直播间参数
 */
public class LiveParams {
	private String roomId;
	private String playPwd;
	private String avatar;
	private String userId;
	private String loginName;
	/**
	 * The only numeric field; when unset it reads 0, not null, so a missing point count looks the
	 * same as zero.
	 */
	private int userPoint;
	private String userName;

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getPlayPwd() {
		return playPwd;
	}

	public void setPlayPwd(String playPwd) {
		this.playPwd = playPwd;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public int getUserPoint() {
		return userPoint;
	}

	public void setUserPoint(int userPoint) {
		this.userPoint = userPoint;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
