/*
 * Serializable record of one exam as the list adapters read it: names, display dates, creator,
 * score, pass flag, and two flags for phone use and closed tests.
 */
package com.dradador.module.exam.domain;

import java.io.Serializable;

public class Exam implements Serializable {
	public String ID;
	public String ExamName;
	public String StartDateCn;
	public String EndDateCn;
	public String CreateUserName;
	public int Score;
	public boolean IsPass;
	public String ExamArrangeID;
	public String ArrangeName;
    public String PublishDateNew;
    public String CreateDateCn;
    public boolean IsUsePhone;
    public boolean IsCloseTest;
}
