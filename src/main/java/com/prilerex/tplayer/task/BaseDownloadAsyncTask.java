/*
 * Downloads one URL either into a file at mSavePath or, when mSavePath is null, into a byte array
 * kept in mOutputStremByteArray. taskExecuteCode streams the body in chunks, counting bytes and
 * broadcasting ACTION_DOWNLOAD_PROGRESS with a percentage each mProgressInterval, and any failure
 * sets mErrorID to 1. onTaskCompleted then removes an incomplete file and broadcasts
 * ACTION_DOWNLOAD_COMPLETE or ACTION_DOWNLOAD_ERR, which TBaseActivity listens for.
 */
package com.prilerex.tplayer.task;

import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.libsdl.app.Util;

/**
 * 下载基类
 */
public class BaseDownloadAsyncTask extends BaseAsyncTask {
	/** 下载解码库完成 */
	public static final String ACTION_DOWNLOAD_COMPLETE = "download_complete";
	/** 下载解码库出错 */
	public static final String ACTION_DOWNLOAD_ERR = "download_err";
	/** 下载解码库进度 */
	public static final String ACTION_DOWNLOAD_PROGRESS = "download_progress";
	/** 下载进度 */
	public static final String EXTRA_DOWNLOAD_PROGRESS = "extra_download_progress";
	/** http访问请求 */
	private BaseHttpClient mHttpClient;

	/** 文件总长度 */
	protected long mTotalFileLength = 0;
	/** 当前下载长度 */
	protected long mCurrentDownloadedLength = 0;

	protected byte[] mOutputStremByteArray = null;
	/**
	 * When a subclass sets this, a reported length under 100 bytes is treated as an error before
	 * anything is read.
	 */
	protected boolean mNeedCheckFileSize = false;

	protected String mDownloadUrl;
	protected String mSavePath;
	/** 上下文 */
	private Context mContext;

	/**
	 * 初始化下载URL、URL文件保存路径，上下文
	 * 
	 * @param downloadUrl
	 *            下载URL
	 * @param savePath
	 *            URL文件保存路径
	 * @param context
	 *            安卓上下文
	 */
	public BaseDownloadAsyncTask(String downloadUrl, String savePath,
			Context context) {
		mDownloadUrl = downloadUrl;
		mSavePath = savePath;
		mContext = context;
	}

	@Override
	protected void taskExecuteCode() {
		if (mDownloadUrl == null) {
			mErrorID = 1;
			return;
		}
		if (mIsCancelled) {
			return;
		}
		mHttpClient = new BaseHttpClient(mDownloadUrl, null, null, 0);
		InputStream in = null;
		RandomAccessFile stremRandomFile = null;
		ByteArrayOutputStream outputStrem = null;
		try {
			in = mHttpClient.doHTTPRequestWithStream(2);
			if (in == null) {
				mErrorID = 1;
				return;
			} else if (mIsCancelled) {
				return;
			}
			mTotalFileLength = mHttpClient.getContentLength();
			mCurrentDownloadedLength = 0;
			if (mNeedCheckFileSize && mTotalFileLength < 100) {
				mErrorID = 1;
				return;
			}
			if (mSavePath != null) {
				// Builds the parent directory by joining every segment but the last: for
				// "/a/b/lib.zip" the segments are "", "a", "b", "lib.zip", giving "/" then "//a"
				// then "//a/b".
				String[] strs = mSavePath.split("/");
				String filedirection = "";
				for (int i = 0; i < strs.length - 1; i++) {
					filedirection = filedirection + "/" + strs[i];
				}
				Util.createMultilevelDirectory(filedirection);
				File f = new File(mSavePath);
				// The old file is deleted because opening with "rw" does not truncate, so a
				// shorter download would otherwise leave stale bytes after its end.
				if (f.exists()) {
					f.delete();
				}
				stremRandomFile = new RandomAccessFile(mSavePath, "rw");
				stremRandomFile.seek(mCurrentDownloadedLength);
			} else {
				// In memory mode a reported length over 8 MB (8,388,608 bytes) is cleared to 0,
				// and the read buffer below is sized from this length.
				if (mTotalFileLength > 1024 * 1024 * 8) {
					mTotalFileLength = 0;
				}
				outputStrem = new ByteArrayOutputStream();
			}
			int IO_BUFFER_SIZE = 1024;
			// 保存到内存时缓冲区大小为文件总长度
			byte[] data = new byte[(int) (mSavePath == null ? mTotalFileLength
					: IO_BUFFER_SIZE)];
			int len = data.length;
			long preTime = System.currentTimeMillis();
			// len is fixed at the buffer length, so the loop ends only on cancel or when read
			// returns -1.
			while (!mIsCancelled && len > 0) {
				int readCount = in.read(data);
				if (readCount == -1) {
					break;
				}
				mCurrentDownloadedLength += readCount;
				if (stremRandomFile != null) {
					stremRandomFile.write(data, 0, readCount);
					stremRandomFile.seek(mCurrentDownloadedLength);
				} else if (outputStrem != null) {
					outputStrem.write(data, 0, readCount);
				}
				long curTime = System.currentTimeMillis();
				if (curTime - preTime >= mProgressInterval) {
					onPostProgress();
					preTime = curTime;
				}
			}
			// A final progress broadcast reports the last count even if the interval has not
			// elapsed since the previous one.
			if (!mIsCancelled) {
				onPostProgress();
				if (mSavePath == null && outputStrem != null) {
					outputStrem.flush();
					mOutputStremByteArray = outputStrem.toByteArray();
				}
			}
		} catch (Exception e) {
			mErrorID = 1;
		} finally {
			if (mErrorID != 0
					&& mCurrentDownloadedLength < mTotalFileLength
					&& mTotalFileLength <= 0) {
				mErrorID = 1;
			}
			if (mHttpClient != null) {
				mHttpClient.releaseHttpClient();
			}
			try {
				if (in != null) {
					in.close();
				}
				if (stremRandomFile != null) {
					stremRandomFile.close();
				}
				if (outputStrem != null) {
					outputStrem.close();
				}
			} catch (Exception e) {
				// A failure while closing also marks the download as failed.
				mErrorID = 1;
			}
		}
	}

	@Override
	protected void onTaskCompleted() {
		super.onTaskCompleted();
		deleteFile();
		// Success needs no error, a positive reported length and at least that many bytes; a
		// cancelled task that otherwise succeeded sends nothing, while any other outcome
		// broadcasts the error action.
		if (mErrorID == 0
				&& mCurrentDownloadedLength >= mTotalFileLength
				&& mTotalFileLength > 0) {
			if (!mIsCancelled) {
				Intent intent = new Intent(ACTION_DOWNLOAD_COMPLETE);
				mContext.sendBroadcast(intent);
			}
		} else {
			Intent intent = new Intent(ACTION_DOWNLOAD_ERR);
			mContext.sendBroadcast(intent);
		}
	}

	@Override
	protected void onTaskCancelled() {
		super.onTaskCancelled();
		// Cancelled tasks clean up through the same deleteFile check as completed ones.
		deleteFile();
	}

	@Override
	protected void onPostProgress() {
		super.onPostProgress();
		Intent intent = new Intent(ACTION_DOWNLOAD_PROGRESS);
		intent.putExtra(EXTRA_DOWNLOAD_PROGRESS, getPercent());
		mContext.sendBroadcast(intent);
	}

	private void deleteFile() {
		// 下载出错、取消或未完成时删除目标文件
		if (mErrorID != 0
				|| mIsCancelled
				|| mCurrentDownloadedLength < mTotalFileLength
				|| mTotalFileLength <= 0) {
			if (Util.isFileExisted(mSavePath)) {
				Util.deleteFile(mSavePath);
			}
		}
	}

	@Override
	public void cancel() {
		super.cancel();
		// The HTTP client exists only once taskExecuteCode has created it, hence the null check.
		if (mHttpClient != null) {
			mHttpClient.cancel();
		}
	}

	/**
	 * Example: 512 of 2048 bytes gives 25, a zero total gives 0, and more bytes than the reported
	 * length are capped at 100.
	 */
	public int getPercent() {
		if (mTotalFileLength == 0) {
			return 0;
		} else {
			int value = (int) ((mCurrentDownloadedLength + 0.0)
					/ mTotalFileLength * 100);
			if (value > 100) {
				value = 100;
			}
			return value;
		}

	}

	@Override
	public void destroy() {
		super.destroy();
		// Drops the URL, client and in-memory body; mSavePath and mContext are kept.
		mDownloadUrl = null;
		mHttpClient = null;
		mOutputStremByteArray = null;
	}
}
