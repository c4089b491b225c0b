package com.dortazo.wxdl.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtil {

	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);

	/** Runs the thread's run() on the shared pool. */
	public static void start(Thread thread) {
		POOL.execute(thread);
	}
}
