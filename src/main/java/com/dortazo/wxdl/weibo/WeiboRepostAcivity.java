/*
 * Sends one text for a weibo post, chosen by the "type" extra. Type 0 posts a comment to the app's
 * own server as Constant.userId; any other value reposts through the Sina weibo API with
 * Constant.sinaToken. The send button checks the text, and SendTask runs the request in the
 * background and reduces the JSON answer to an error message or null. onPostExecute then either
 * toasts the error and stays open, or toasts success, sets RESULT_OK and closes.
 */
package com.dortazo.wxdl.weibo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.StaticMethod;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Writes a comment on a weibo post (type 0, as the app's user) or reposts it to the user's Sina
 * weibo (type 1, with the Sina token). A posted comment ends with RESULT_OK.
 */
public class WeiboRepostAcivity extends BaseActivity {
    private static final int TYPE_COMMENT = 0;

    private int type;
    private String weiboId;
    private EditText edit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInitSecondLayout(R.layout.weibo_repost);
        // An Intent without this extra is treated as a comment.
        type = getIntent().getIntExtra("type", TYPE_COMMENT);
        weiboId = getIntent().getStringExtra("weiboId");
        setTitle(type == TYPE_COMMENT ? "评论" : "转发");
        ((TextView) findViewById(R.id.weibo_repost_content)).setText(getIntent().getStringExtra("content"));
        edit = (EditText) findViewById(R.id.weibo_repost_edit);
        setRightBtn("发送");
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = edit.getText().toString().trim();
                // Only a comment needs text; a repost may go out with empty text.
                if (type == TYPE_COMMENT && "".equals(text)) {
                    StaticMethod.showToastShort(WeiboRepostAcivity.this, "请输入评论内容!");
                } else {
                    // Each tap starts its own SendTask with the trimmed text.
                    new SendTask().execute(text);
                }
            }
        });
    }

    /** Sends the text; answers null on success, else the message to show. */
    class SendTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // The one-argument URLEncoder.encode uses the platform's default charset, and it turns
            // spaces into "+".
            String text = URLEncoder.encode(params[0]);
            String url = type == TYPE_COMMENT
                    ? Constant.IP + "weibo/saveComment?weiboid=" + weiboId + "&userId=" + Constant.userId
                            + "&comment=" + text
                    : "http://api.weibo.com/2/statuses/repost.json?id=" + weiboId + "&status=" + text
                            + "&access_token=" + Constant.sinaToken;
            try {
                JSONObject obj = new JSONObject(HttpConnUtil.getHttpContent(url));
                // An "error" member is checked first, and its text is returned as it is.
                if (obj.has("error")) {
                    return obj.getString("error");
                }
                // A missing errorCode counts as "0", so an answer such as {} is a success. Any
                // other code returns errorMessage; if that is absent, getString throws and the
                // catch below turns it into the network message.
                return "0".equals(obj.optString("errorCode", "0")) ? null : obj.getString("errorMessage");
            } catch (Exception e) {
                // Every failure ends up as this one message: the request itself, an answer that is
                // not JSON, or a missing member.
                return "网络连接异常";
            }
        }

        @Override
        protected void onPostExecute(String error) {
            // null stands for success, as doInBackground returns it.
            if (error != null) {
                StaticMethod.showToastShort(WeiboRepostAcivity.this, error);
            } else {
                StaticMethod.showToastShort(WeiboRepostAcivity.this, type == TYPE_COMMENT ? "评论成功!" : "转发成功!");
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
