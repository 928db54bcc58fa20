package com.dradador.module.studyplan.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * One phase of a study plan and the tasks under it.
 */
public class KnowledgeGroup {

	private KnowledgeInsidePlan groupInfo;
	public List<KnowledgeInsidePlan> sublists = new ArrayList<KnowledgeInsidePlan>();

	public KnowledgeGroup(KnowledgeInsidePlan groupInfo) {
		this.groupInfo = groupInfo;
	}

	public KnowledgeInsidePlan getGroupInfo() {
		return groupInfo;
	}
}
