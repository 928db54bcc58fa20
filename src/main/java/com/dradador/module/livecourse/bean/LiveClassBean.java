/*
 * Plain data holder filled by Jackson; JSON fields with no matching field are skipped instead of
 * failing the parse.
 */
package com.dradador.module.livecourse.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 会议室（直播课）列表项，字段名与接口 GetMeetingroomInfo 返回一致
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveClassBean {
	public String ID;
	public String MeetingroomName;
	public String MeetingRoomAddress;
	public String TeacherName;
	/** Approved / Processing / Finished */
	public String Status;
	/**
	 * Start and continue times stay the server's display strings and are not parsed into dates.
	 */
	public String StartDateTimeCn;
	public String ContinueDateTimeCn;
	public boolean IsNeedPlayBack;
	public int IsUploadOrReply;
	public String BroadcastFilePath;
	public String ImagePath;
}
