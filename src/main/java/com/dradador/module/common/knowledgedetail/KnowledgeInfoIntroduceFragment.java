/*
 * Shows the introduction tab of a knowledge item and a play button. It reads the shared
 * KnowledgeInfo from the KnowledgeInfoProvider singleton when its view is created and again on
 * each getKnowledgeInfoSuccess callback, and initData renders each read. Every onResume asks the
 * hosting KnowledgeInfoActivity to send its request again. The play button passes the stored
 * KnowledgeInfo fields to PlayController and stays disabled while no info is loaded.
 */
package com.dradador.module.common.knowledgedetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.common.KnowledgeConstants;
import com.dradador.module.common.KnowledgeInfoProvider;
import com.dradador.module.common.knowledgedetail.domain.KnowledgeInfo;
import com.dradador.module.main.BaseFragment;
import com.dradador.module.play.PlayController;
import com.dradador.module.util.CommonTimeUtil;

import java.util.Date;

/**
 * 课件详情中课程介绍fragment
 */
public class KnowledgeInfoIntroduceFragment extends BaseFragment implements KnowledgeInfoProvider.GetKnowledgeInfoListener {

    private View view;
    /**
     * Latest info read from the provider. It is null until loaded and is replaced on each
     * getKnowledgeInfoSuccess.
     */
    private KnowledgeInfo knowledgeInfo;
    private ImageView image;
    private TextView fileSize, createusername, createdate, summary, tv_play,
            studycount, readcount, commentcount, knowledgeType;
    private RatingBar lessonscomment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 观察者注册
        KnowledgeInfoProvider.getInstance().AddGetKnowledgeInfoListener(this);
        // Views must exist before initData writes into them. The provider info may still be null
        // at this point.
        this.initView(inflater, container);
        knowledgeInfo = KnowledgeInfoProvider.getInstance()
                .getknowledgeInfo();
        this.initData();
        return view;
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        // 加载绑定组件
        this.findView(inflater, container);
        // 设置点击事件
        tv_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs only while play is enabled, which initData allows only once knowledgeInfo
                // is non-null. ID and Title are each passed twice.
                PlayController.getPlayManager()
                        .play(getActivity(), knowledgeInfo.ID, knowledgeInfo.ID, 1, knowledgeInfo.KnowledgeType,
                                knowledgeInfo.FileType, knowledgeInfo.KnowledgeFileUrl, knowledgeInfo.Title, knowledgeInfo.ImageUrl,
                                knowledgeInfo.HttpServerFilePath, knowledgeInfo.Title, knowledgeInfo.CreateDate,
                                knowledgeInfo.CreateUserName, knowledgeInfo.viewUrl, knowledgeInfo.sourceType, knowledgeInfo.Content,
                                knowledgeInfo.IsSupportH5);
            }
        });
    }

    // 加载绑定组件
    private void findView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment returns this view for the container to
        // attach. The image id and default drawable come from a different R class than the other
        // ids.
        this.view = inflater.inflate(R.layout.mystudy_course_introduce,
                container, false);
        image = (ImageView) view.findViewById(com.dradador.R.id.image);
        fileSize = (TextView) view.findViewById(R.id.fileSize);
        lessonscomment = (RatingBar) view.findViewById(R.id.lessonscomment);
        createusername = (TextView) view.findViewById(R.id.createusername);
        createdate = (TextView) view.findViewById(R.id.createdate);
        summary = (TextView) view.findViewById(R.id.summary);
        tv_play = (TextView) view.findViewById(R.id.tv_play);
        knowledgeType = (TextView) view.findViewById(R.id.knowledgeType);
        studycount = (TextView) view.findViewById(R.id.studycount);
        readcount = (TextView) view.findViewById(R.id.readcount);
        commentcount = (TextView) view.findViewById(R.id.commentcount);
    }

    private void initData() {
        // Without info only the play button changes. Every other view keeps its last text or its
        // layout default.
        if (knowledgeInfo == null) {
            tv_play.setEnabled(false);
        } else {
            // The comment module gets the score rounded to a whole number, while the rating bar
            // gets the raw value. For example, 3.6 becomes 4 there but shows as 3.6 stars.
            CommentModule.getModule().setAverageCommentScore(
                    Math.round(knowledgeInfo.AverageCommentScore));
            CommentModule.getModule().setCommentCount(
                    knowledgeInfo.CommentCount);
            tv_play.setEnabled(true);
            // Each count is concatenated with a localized suffix, e.g. 12 followed by the
            // person_studied string.
            studycount.setText(knowledgeInfo.StudyPersonCount
                    + getString(R.string.person_studied));
            readcount.setText(knowledgeInfo.ReadCount
                    + getString(R.string.person_view));
            commentcount.setText(knowledgeInfo.CommentCount
                    + getString(R.string.person_comment));
            knowledgeType.setText(KnowledgeConstants
                    .getFileTypeName(knowledgeInfo.FileType));
            if (!TextUtils.isEmpty(knowledgeInfo.PageSize)) {
                fileSize.setText(knowledgeInfo.PageSize);
            } else {
                fileSize.setText("");
            }
            lessonscomment.setRating(knowledgeInfo.AverageCommentScore);

            // An empty author or date leaves the previous text in place instead of clearing it.
            if (!TextUtils
                    .isEmpty(knowledgeInfo.CreateUserName)) {
                createusername
                        .setText(knowledgeInfo.CreateUserName);
            }

            Date date = null;
            if (!TextUtils
                    .isEmpty(knowledgeInfo.CreateDate)) {
                // Parsed with the java.util.Date string constructor, so CreateDate must be in a
                // form that constructor accepts.
                date = new Date(
                        knowledgeInfo.CreateDate);
            }

            if (date != null) {
                createdate.setText(CommonTimeUtil
                        .getTimeForNewsFeed(date.getTime()));
            }
            if (!TextUtils.isEmpty(knowledgeInfo.Summary)) {
                // The literal placeholder '暂无简介' is swapped for the localized no_introduce string,
                // and an empty summary shows no_msg.
                if ("暂无简介".equals(knowledgeInfo.Summary)) {
                    summary.setText(getString(R.string.no_introduce));
                } else {
                    summary.setText(knowledgeInfo.Summary);
                }
            } else {
                summary.setText(getString(R.string.no_msg));
            }
            App.getImageModule().displayImageWithDefault(
                    knowledgeInfo.ImageUrl, image,
                    com.dradador.R.drawable.ic_head_default);

            // Nothing in initData sets the button back to VISIBLE, so once hidden it stays hidden
            // for later refreshes of this view.
            if (knowledgeInfo != null && knowledgeInfo.KnowledgeType == 6 && knowledgeInfo.FileType == 12) {
                tv_play.setVisibility(View.GONE); // 云放视频套件
            }
        }
    }

    @Override
    public void getKnowledgeInfoSuccess() {
        // Re-reads the shared info and redraws every field. initData uses the view fields
        // unchecked, so the view must already be created.
        knowledgeInfo = KnowledgeInfoProvider.getInstance()
                .getknowledgeInfo();
        this.initData();
    }

    @Override
    public void onResume() {
        sendRequest();
        super.onResume();
    }


    public void sendRequest() {

        // Precondition: the fragment is attached to a KnowledgeInfoActivity; any other host makes
        // this cast throw ClassCastException.
        KnowledgeInfoActivity activity = (KnowledgeInfoActivity) getActivity();
        activity.sendRequest();
    }
}
