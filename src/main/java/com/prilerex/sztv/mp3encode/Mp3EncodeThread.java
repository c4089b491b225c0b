/*
 * Runs the native MP3 encoder off the calling thread, turning iat.pcm in Constant.AUDIO_DIR into
 * iat.mp3, then reports back through the given handler.
 */
package com.prilerex.sztv.mp3encode;

import android.os.Handler;
import android.os.Message;

import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.LogUtill;

/**
 * 编码线程类
 */
public class Mp3EncodeThread extends Thread {
	private JNIMp3Encode mp3Encode;
	private Handler handler;

	public Mp3EncodeThread(Handler handler) {
		mp3Encode = new JNIMp3Encode();
		this.handler = handler;
	}

	@Override
	public void run() {
		int result = mp3Encode.encodebypath(Constant.AUDIO_DIR + "/iat.pcm",
				Constant.AUDIO_DIR + "/iat.mp3");
		LogUtill.i("encode result:" + result);
		// The message's what is 1 and arg1 carries the encoder's raw result code, the same value
		// that is logged.
		Message msg = handler.obtainMessage(1);
		msg.arg1 = result;
		handler.sendMessage(msg);
	}
}
