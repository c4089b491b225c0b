package com.prilerex.tplayer.task;

/**
 * Runs taskExecuteCode() on its own thread; afterwards onTaskCompleted() or, when cancelled,
 * onTaskCancelled() runs on that same thread.
 */
public abstract class BaseAsyncTask {
	/** 0 when the work succeeded, 1 on an error. */
	protected int mErrorID = 0;
	protected volatile boolean mIsCancelled = false;
	/** Least time between two progress reports, in ms. */
	protected long mProgressInterval = 500;

	protected abstract void taskExecuteCode();

	protected void onTaskCompleted() {
	}

	protected void onTaskCancelled() {
	}

	protected void onPostProgress() {
	}

	public void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				taskExecuteCode();
				if (mIsCancelled) {
					onTaskCancelled();
				} else {
					onTaskCompleted();
				}
			}
		}).start();
	}

	public void cancel() {
		mIsCancelled = true;
	}

	public void destroy() {
		cancel();
	}
}
