/*
 * Three-call contract for a timer-like component: start, pause and stop.
 */
package com.dradador.module.play.studyprocess.pointsystem.controller;

/**
 * 计时类控制器：开始、暂停、停止
 */
public interface Controller {

	void start();

	void pause();

	void stop();
}
