/*
 * Picks which knowledge item of a study plan to open and passes it to PlayKnowledgeListHelper. The
 * source type is chosen from the item's kind. Exams usable on a phone also open
 * MyExamDetailActivity, and finally the item's index in Config.studyPlanList is stored in
 * Config.studyPlanPosition.
 */
package com.dradador.module.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradador.elearning.zte.R;
import com.dradador.module.Config;
import com.dradador.module.exam.MyExamDetailActivity;
import com.dradador.module.play.PlayKnowledgeListHelper;
import com.dradador.module.studyplan.domain.KnowledgeGroup;
import com.dradador.module.studyplan.domain.KnowledgeInsidePlan;

import java.util.List;

/**
 * 学习计划通用方法
 */

public class StudyPlanUtil {


        /**
         * 点击跳转到学习页面
         */
        public static void gotoLearnPage(Activity mContext, List<KnowledgeGroup> list, String StudyPlanID, String kngId) {
                // A null or empty list returns without any toast.
                if (list != null && list.size() != 0) {
                        KnowledgeInsidePlan knowledgeInsidePlan = null;
                        // With a real kngId every group is scanned without breaking, so if IDs
                        // repeat the last match wins. An empty kngId, or the literal string
                        // "null", takes the first item of the first group.
                        if (!TextUtils.isEmpty(kngId) && !"null".equals(kngId)) {
                                for (KnowledgeGroup knowledgeGroup : list) {
                                        for (KnowledgeInsidePlan knowledge : knowledgeGroup.sublists) {
                                                if (knowledge.ID.equals(kngId)) {
                                                        knowledgeInsidePlan = knowledge;
                                                }
                                        }
                                }

                        } else if (!list.get(0).sublists.isEmpty()) {

                                // Only the first group is consulted. If its sublist is empty,
                                // nothing is chosen even when later groups have items, and the
                                // toast below appears.
                                knowledgeInsidePlan = list.get(0).sublists.get(0);
                        }

                        if (knowledgeInsidePlan != null) {
                                int sourcetype = -1;

                                // sourcetype becomes 3 for type 6 with file type 12, 0 for phone
                                // exams and all other types, and stays -1 for exams not usable on
                                // a phone.
                                if (knowledgeInsidePlan.KnowledgeType == 6 && knowledgeInsidePlan.FileType == 12) {//h5
                                        sourcetype = 3;
                                } else if (knowledgeInsidePlan.KnowledgeType == 7) {//考试,点击跳转至考试页面
                                        if (knowledgeInsidePlan.IsUsePhone) {
                                                // 移动端考试
                                                Intent intent = new Intent(mContext, MyExamDetailActivity.class);
                                                // KnowledgeID is passed as the exam arrangement id;
                                                // playKnowledge below is still called after this
                                                // activity starts.
                                                intent.putExtra("ExamArrangeID",knowledgeInsidePlan.KnowledgeID);
                                                intent.putExtra("StudyPlanID",StudyPlanID);
                                                mContext.startActivity(intent);
                                                sourcetype = 0;
                                        } else {
                                                // 非移动端考试
                                                Toast.makeText(mContext, R.string.exam_nopass, Toast.LENGTH_SHORT).show();
                                        }
                                } else {
                                        sourcetype = 0;
                                }
                                // Called for every chosen item, including exams, with "" as the
                                // seventh argument.
                                PlayKnowledgeListHelper mHelper = new PlayKnowledgeListHelper(mContext);
                                mHelper.playKnowledge(mContext, knowledgeInsidePlan.KnowledgeID
                                        , knowledgeInsidePlan.KnowledgeType, knowledgeInsidePlan.FileType
                                        , knowledgeInsidePlan.KnowledgeFileUrl, knowledgeInsidePlan.Name, "", knowledgeInsidePlan.HttpServerFilePath, knowledgeInsidePlan.CreateDate
                                        , knowledgeInsidePlan.CreateUserName, knowledgeInsidePlan.ViewUrl, sourcetype, knowledgeInsidePlan.IsSupportH5);


                                // indexOf compares with KnowledgeInsidePlan.equals and yields -1
                                // when the item is not in Config.studyPlanList, so that list must
                                // already hold matching objects.
                                Config.studyPlanPosition = Config.studyPlanList.indexOf(knowledgeInsidePlan);
                        } else {
                                Toast.makeText(mContext, mContext.getString(R.string.no_right_less), Toast.LENGTH_SHORT).show();
                        }
                }
        }
}
