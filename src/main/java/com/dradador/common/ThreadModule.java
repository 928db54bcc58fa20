/*
 * Runs posted Runnables on a shared pool of worker threads that init() creates; destroy() shuts
 * the pool down.
 */
package com.dradador.common;

import com.dradador.module.Module;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络请求线程池：请求在后台线程执行，结果由各请求的 Handler 送回主线程
 */
public class ThreadModule implements Module {

	private static final int POOL_SIZE = 5;
	private ExecutorService pool;

	@Override
	public void init() {
		final AtomicInteger count = new AtomicInteger();
		// At most five requests run at once and the rest wait in the executor's unbounded queue;
		// threads are named http-request-N with N counting up from 1.
		pool = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "http-request-" + count.incrementAndGet());
				// Daemon threads do not keep the process alive on their own.
				t.setDaemon(true);
				return t;
			}
		});
	}

	/** 加入请求队列 */
	public void addHttpRequest(Runnable request) {
		pool.execute(request);
	}

	@Override
	public void destroy() {
		// Requests already queued still run; addHttpRequest after this is rejected by the
		// executor.
		pool.shutdown();
	}
}
