/*
 * Shows the disclosures for Constant.userId in a pull-to-refresh list, filled page by page from a
 * POST to disclosure/main/list. mPageNum is the shared page counter: onResume and pull-to-refresh
 * reset it to 0, and getMyDisclosureTask advances it before each request, clearing the list and
 * showing a loading dialog for page 1. Scrolling to the bottom loads the next page while the
 * server reports more pages. Tapping an item opens DisclosureMydiscloseDetailActivity with that
 * DisclosureModel. The list field is the adapter's data, so responses append to it and then notify
 * the adapter.
 */
package com.dortazo.wxdl.disclosure.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.disclosure.activity.adapter.DiscloseMydiscloseAdapter;
import com.dortazo.wxdl.disclosure.http.RestService;
import com.dortazo.wxdl.disclosure.model.DisclosureModel;
import com.dortazo.wxdl.disclosure.model.DisclosureModels;
import com.dortazo.wxdl.ticket.base.BaseBean;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.ticket.util.DialogLoading;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.MD5HashUtil;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshBaseView;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 我的爆料
 */
public class MyDisclosureActivity extends BaseActivity {
    private DiscloseMydiscloseAdapter adapter;
    private PullToRefreshListView listview_pullrefresh;
    private ListView listview;
    private Dialog dialog;
    /**
     * The last page requested. A value of 0 means the next request fetches page 1 and replaces the
     * list contents.
     */
    private int mPageNum;
    /**
     * The adapter's backing list. It is cleared and appended to in place, so the adapter keeps
     * working on the same object.
     */
    private ArrayList<DisclosureModel> list;
    private Context mContext;
    private DisclosureModels mlist;
    /**
     * 上拉是否需要刷新
     */
    private boolean isRefreshFoot;
    /**
     * 服务器是否还有下一页
     */
    private boolean hasMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        findbyview();
        setTransparentTitleBar();

    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so that the back animation replaces the default exit transition.
        overridePendingTransition(R.anim.back_in, R.anim.back_out);
    }

    public void findbyview() {
        // setInitLayout must run before the findViewById calls that follow.
        setInitLayout(R.layout.disclose_mydisclose);
        setTitle("我的爆料");
        listview_pullrefresh = (PullToRefreshListView) findViewById(R.id.mydisclose_list);
        listview_pullrefresh.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // listview is assigned further down, but this callback only runs on a pull, after
                // findbyview has finished.
                mPageNum = 0;
                getMyDisclosureTask();

                listview.setSelection(0);// 滚动到顶部
            }
        });

        listview = listview_pullrefresh.getRefreshableView();
        list = new ArrayList<DisclosureModel>();
        adapter = new DiscloseMydiscloseAdapter(this, list);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // 点击我的爆料选项进入我发布的爆料列表页面,再次点击爆料详情
                Intent intent = new Intent();
                // arg2 is used directly as an index into list, so row positions must match list
                // entries.
                intent.putExtra("DisclosureMydiscloseDetailActivity.BUNDLE_DISCLOSURE_MODEL", list.get(arg2));
                intent.setClass(MyDisclosureActivity.this, DisclosureMydiscloseDetailActivity.class);
                startActivity(intent);
            }
        });
        // 滑动到底部加载更多
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // More is loaded only when scrolling stops with the last row visible, the server
                // reported more pages, and the item count is a multiple of 15. For example, 30
                // items after two pages triggers page 3, while 22 items never does.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isRefreshFoot) {
                    if (hasMore && list.size() % 15 == 0)
                        getMyDisclosureTask();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last adapter row is on screen.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    isRefreshFoot = true;
                } else {
                    isRefreshFoot = false;
                }

            }
        });
        // 状态栏加入"无网络弹框提示"
        setIsNeedNotNetPic(true);

    }

    private void getMyDisclosureTask() {
        // When offline, the page counter is left unchanged and only the refresh indicator is
        // closed.
        if (isNetworkAvailable()) {
            // 执行获取数据任务
            mPageNum = mPageNum + 1;
            // Page 1 clears the old entries before the response arrives, so a refresh empties the
            // list while it loads.
            if (mPageNum == 1) {
                if (list == null) {
                    list = new ArrayList<DisclosureModel>();
                }
                list.clear();
                // 显示加载进度条
                dialog = DialogLoading.showLoading(this, "数据加载中,请稍后");
            }
            // Posts the uid, a signature built from the uid by MD5HashUtil, and the page number.
            // Both callbacks below dismiss the loading dialog and end the pull-to-refresh state.
            OkHttpUtils.post()//
                    .url(RestService.OTHER_SERVER_URL + "disclosure/main/list")//
                    .addParams("uid", "" + Constant.userId)//
                    .addParams("sign", MD5HashUtil.sign("" + Constant.userId))//
                    .addParams("page", "" + mPageNum)//
                    .build()//
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // On failure the list keeps whatever entries it already had.
                            DialogHelper.showToast(mContext, "数据请求失败");
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            listview_pullrefresh.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(String response) {
                            BaseBean baseBean = CheckUtil.strToBean(response, BaseBean.class);
                            if (baseBean.isOk()) {
                                // data holds isend and list. The local list string shadows the
                                // field, which is why the append uses
                                // MyDisclosureActivity.this.list.
                                JSONObject jsonObject = JSON.parseObject(baseBean.getData());
                                String isend = jsonObject.getString("isend");
                                String list = jsonObject.getString("list");
                                ArrayList<DisclosureModel> disclosureModels = CheckUtil.strToList(list, DisclosureModel.class);
                                if (disclosureModels != null) {
                                    MyDisclosureActivity.this.list.addAll(disclosureModels);
                                }
                                // ==0,有下一页，==1，无下一页
                                hasMore = "0".equals(isend);
                                if (isend.equals("0")) {
                                    adapter.setIsNeedMore(true);
                                } else {
                                    adapter.setIsNeedMore(false);
                                }
                            } else {
                                // When the response is not ok, nothing is appended and a toast is
                                // shown; for page 1 the list stays empty.
                                StaticMethod.showToast(mContext, "暂无爆料");
                            }
                            // Reached for both ok and not-ok responses, so the dialog closes and
                            // the adapter redraws the cleared or extended list either way.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // 准备好数据
                            adapter.notifyDataSetChanged();
                            listview_pullrefresh.onRefreshComplete();
                        }
                    });

        } else {
            listview_pullrefresh.onRefreshComplete();
        }
    }

    /**
     * ListView嵌套ScrollView会导致ListView显示不全，动态设置ListView的高度
     * 
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // Each row is created fresh through getView with no recycled view and measured
        // unspecified. The heights are summed, then one divider per gap and 5 pixels are added.
        // Three 100-pixel rows with 2-pixel dividers give 300 + 4 + 5 = 309.
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        // Needs the ListView to already have layout params, which it gets once it is attached to a
        // parent.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度

        params.height = params.height + 5;// if without this statement,the
        // listview will be a
        // little short
        listView.setLayoutParams(params);
    }

    @Override
    protected void onResume() {
        // Reloads from page 1 on every resume, including the first one after onCreate, so the list
        // is refreshed on return from the detail screen.
        mPageNum = 0;
        getMyDisclosureTask();
        StatService.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        StatService.onPause(this);
        super.onPause();
    }
}
