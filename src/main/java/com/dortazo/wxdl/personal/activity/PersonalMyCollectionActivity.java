/*
 * Lists the user's favourite news, reusing the personinfo_email layout and changing its empty
 * text. A BaseTask loads the list with getCollectedNews. A tap opens WebviewActivity with the
 * item's title and url. A long press asks for confirmation, then delete calls deleteCollectedNews.
 * The item leaves the adapter only after the server answers with errorCode "0". mCollected and
 * mDeleted carry each task's result from its background step to its UI step.
 */
package com.dortazo.wxdl.personal.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.common.WebviewActivity;
import com.dortazo.wxdl.common.model.BaseDataModel;
import com.dortazo.wxdl.common.model.BaseModel;
import com.dortazo.wxdl.personal.http.RestService;
import com.dortazo.wxdl.personal.model.NewCollectedNewsModel;
import com.dortazo.wxdl.util.BaseTask;
import com.dortazo.wxdl.util.DialogHelper;

/**
 * 我的收藏：收藏的新闻，点击阅读，长按取消收藏。extra favoritesNum 为收藏数。
 */
public class PersonalMyCollectionActivity extends BaseActivity {
    private ArrayAdapter<NewCollectedNewsModel.Item> mAdapter;
    private BaseDataModel<NewCollectedNewsModel> mCollected;
    private BaseModel mDeleted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInitLayout(R.layout.personinfo_email);
        // String concatenation turns a missing favoritesNum extra into the text "null" in the
        // title.
        setTitle("我的收藏（" + getIntent().getStringExtra("favoritesNum") + "）");
        mAdapter = new ArrayAdapter<NewCollectedNewsModel.Item>(this, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                // The cast holds because simple_list_item_1's root is a TextView, which this
                // ArrayAdapter constructor also requires; the title replaces the item's toString
                // text.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(getItem(position).getTitle());
                return view;
            }
        };
        ListView list = (ListView) findViewById(R.id.personinfo_email_list);
        ((TextView) findViewById(R.id.personinfo_email_empty)).setText("暂无收藏");
        list.setEmptyView(findViewById(R.id.personinfo_email_empty));
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewCollectedNewsModel.Item item = mAdapter.getItem(position);
                startActivity(new Intent(PersonalMyCollectionActivity.this, WebviewActivity.class)
                        .putExtra("title", item.getTitle()).putExtra("url", item.getUrl()));
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final NewCollectedNewsModel.Item item = mAdapter.getItem(position);
                // The dialog's positive listener runs delete; no call is made unless the user
                // confirms.
                DialogHelper.showAlert(PersonalMyCollectionActivity.this, "取消收藏“" + item.getTitle() + "”？", null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delete(item);
                            }
                        });
                // Returning true consumes the long press, so the click listener does not also open
                // the article.
                return true;
            }
        });
        new BaseTask("正在加载，请稍候...", this) {
            @Override
            public String getData() throws Exception {
                mCollected = RestService.getCollectedNews();
                // A missing result or missing data both count as a connection error.
                return mCollected == null || mCollected.getData() == null ? "网络连接错误，请重试" : null;
            }

            @Override
            public void onStateError(String errMessage) {
                DialogHelper.showToast(PersonalMyCollectionActivity.this, errMessage);
            }

            @Override
            public void doSucess() {
                // A null list leaves the adapter empty, so the "暂无收藏" empty view shows.
                if (mCollected.getData().getList() != null) {
                    mAdapter.addAll(mCollected.getData().getList());
                }
            }

            @Override
            public void doFail() {
            }
        }.execute();
    }

    private void delete(final NewCollectedNewsModel.Item item) {
        new BaseTask(this) {
            @Override
            public String getData() throws Exception {
                // The server identifies the favourite by the item's newsid and newstype together.
                mDeleted = RestService.deleteCollectedNews(item.getNewsid(), item.getNewstype());
                if (mDeleted == null) {
                    return "网络连接错误，请重试";
                }
                // Only errorCode "0" counts as deleted. Otherwise the server's message is used, or
                // "取消收藏失败" when it is empty.
                if ("0".equals(mDeleted.getErrorCode())) {
                    return null;
                }
                return TextUtils.isEmpty(mDeleted.getErrorMsg()) ? "取消收藏失败" : mDeleted.getErrorMsg();
            }

            @Override
            public void onStateError(String errMessage) {
                DialogHelper.showToast(PersonalMyCollectionActivity.this, errMessage);
            }

            @Override
            public void doSucess() {
                // remove matches by equals, and item is the very object taken from the adapter, so
                // the right row goes.
                mAdapter.remove(item);
            }

            @Override
            public void doFail() {
            }
        }.execute();
    }
}
