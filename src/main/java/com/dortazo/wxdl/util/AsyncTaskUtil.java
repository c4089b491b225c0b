package com.dortazo.wxdl.util;

import android.os.AsyncTask;

public class AsyncTaskUtil {

	/** True for null or a task that has finished (a cancelled task counts as finished). */
	public static boolean isAsyncTaskFinished(AsyncTask<?, ?, ?> task) {
		return task == null || task.getStatus() == AsyncTask.Status.FINISHED || task.isCancelled();
	}

	public static boolean isAsyncTaskRunning(AsyncTask<?, ?, ?> task) {
		return task != null && task.getStatus() == AsyncTask.Status.RUNNING;
	}

	public static boolean isAsyncTaskPending(AsyncTask<?, ?, ?> task) {
		return task != null && task.getStatus() == AsyncTask.Status.PENDING;
	}
}
