package com.dortazo.wxdl.gamecenter.netUtils;

/** Callbacks of one request, called on the main thread: start, body or failure, finish. */
public class LoadDatahandler {

	public void onStart() {
	}

	public void onSuccess(String data) {
	}

	public void onFailure(String error, String message) {
	}

	public void onFinish() {
	}
}
