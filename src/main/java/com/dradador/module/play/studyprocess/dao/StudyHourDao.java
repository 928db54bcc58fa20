/*
 * Stores study seconds as strings, one row per knowledge id; UpdateStudyTrackHelper writes to it
 * when offline or on failure and deletes the row after a successful submit.
 */
package com.dradador.module.play.studyprocess.dao;

import java.util.List;

/**
 * 本地缓存的学习时长（秒），每个知识一条
 */
public interface StudyHourDao {

	void save(String knowledgeid, String seconds);

	String getStudyHourwithKnowledgeid(String knowledgeid);

	void update(String knowledgeid, String seconds);

	List<String> getall();

	void deleteStudyHourwithKnowledgeid(String knowledgeid);
}
