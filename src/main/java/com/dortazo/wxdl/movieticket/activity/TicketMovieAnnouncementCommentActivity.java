/*
 * Posts a comment on one activity whose id arrives under AID. Submit trims the text, rejects empty
 * input, requires isLogin(), and then sends addActionComment in the background. A reply with
 * errorCode "0" closes the screen; any other reply keeps it open and shows the server message, or
 * a network message when the reply is null.
 */
package com.dortazo.wxdl.movieticket.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.MovieBaseActivity;
import com.dortazo.wxdl.common.model.BaseModel;
import com.dortazo.wxdl.movieticket.http.MovieRestService;
import com.dortazo.wxdl.util.DialogHelper;

/**
 * 对一个活动发表评论（需登录）；成功后回到活动页，活动页重新载入评论。
 */
public class TicketMovieAnnouncementCommentActivity extends MovieBaseActivity {

	public static final String AID = "TicketMovieAnnouncementCommentActivity.AID";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.movie_annoucement_comment);
		setTitle("发表评论");
		final String aid = getIntent().getStringExtra(AID);
		final EditText edit = (EditText) findViewById(R.id.movie_comment_edit);
		findViewById(R.id.movie_comment_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first means input made only of whitespace counts as empty.
				final String content = edit.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					DialogHelper.showToast(TicketMovieAnnouncementCommentActivity.this, "评论内容不能为空.");
					return;
				}
				// The login check comes after validation, so an empty comment is rejected even for
				// a signed-out user.
				if (!isLogin()) {
					return;
				}
				new AsyncTask<Void, Void, BaseModel>() {
					@Override
					protected BaseModel doInBackground(Void... params) {
						return MovieRestService.addActionComment(aid, content);
					}

					@Override
					protected void onPostExecute(BaseModel result) {
						if (result != null && "0".equals(result.getErrorCode())) {
							DialogHelper.showToast(TicketMovieAnnouncementCommentActivity.this, "评论成功.");
							// The screen closes only on success, so after a failure the typed text
							// is still there to resend.
							finish();
						} else {
							DialogHelper.showToast(TicketMovieAnnouncementCommentActivity.this,
									result == null ? "网络异常，请稍后重试." : result.getErrorMsg());
						}
					}
				}.execute();
			}
		});
	}
}
