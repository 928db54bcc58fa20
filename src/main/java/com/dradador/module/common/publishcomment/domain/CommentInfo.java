/*
 * Holds one comment as a plain data object: its text, overall score, three dimension scores, time,
 * author name and photo URL, and the replies under it.
 */
package com.dradador.module.common.publishcomment.domain;

import java.util.List;

public class CommentInfo {

    public String ID;
    public String Content;
    public int CommentScore;
    public int FirstDimension;
    public int SecondDimension;
    public int ThirdDimension;
    public String CommentTime;
    public String UserCName;
    public String UserPhotoUrl;
    public List<Replyinfo> replyinfos;

}
