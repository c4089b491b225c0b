/*
 * Shows a pull-to-refresh list of upload rankings fetched through RestService.getRank. Each load,
 * at start and on every pull, runs a new GetRankTask. The task shows a non-cancelable progress
 * dialog, fetches the model off the main thread, and then either hands the data to the
 * UploadRankAdapter or shows a failure toast. findView must run before loadData because the task's
 * completion uses pulllist and adapter. onDestroy cancels the latest task and dismisses its
 * dialog.
 */
package com.dortazo.wxdl.traffic.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.traffic.adapter.UploadRankAdapter;
import com.dortazo.wxdl.traffic.http.RestService;
import com.dortazo.wxdl.traffic.model.UploadRankModel;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshBaseView;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;
import com.mobclick.android.MobclickAgent;

public class TrafficRankActivity extends Activity {

    private PullToRefreshListView pulllist;
    private ListView lv_list;
    private UploadRankAdapter adapter;
    /**
     * Holds only the most recently started task; loadData replaces it on each refresh, and earlier
     * tasks are no longer tracked.
     */
    private GetRankTask rankTask;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traffic_setting_rank);
        findView();
        loadData();
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    }
    @Override
    protected void onDestroy() {
    	if (rankTask != null) {
    		// cancel(false) does not interrupt a fetch already running, but a cancelled AsyncTask
    		// skips onPostExecute, so the list and toast are not touched after destruction.
    		rankTask.cancel(false);
    		// Dismissing here keeps a showing dialog from outliving its activity's window.
    		if (rankTask.progressDialog.isShowing()) {
    			rankTask.progressDialog.dismiss();
    		}
    	}
    	super.onDestroy();
    }
    private void findView(){
    	Button left_btn = (Button) findViewById(R.id.left_btn);
    	left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	pulllist = (PullToRefreshListView) findViewById(R.id.rank_list);
        pulllist.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadData();
			}
        });
        lv_list = pulllist.getRefreshableView();
        lv_list.setDivider(getResources().getDrawable(R.drawable.line));
        adapter = new UploadRankAdapter(this);
        lv_list.setAdapter(adapter);
    }
    
    private void loadData() {
    	// A new task is created every time, since an AsyncTask instance can be executed only once.
    	rankTask = new GetRankTask(this);
    	rankTask.execute();
    }
    
    private class GetRankTask extends AsyncTask<Void, Void, Void> {
	    private UploadRankModel model;
	    private Context mContext;
		private ProgressDialog progressDialog;
	    public GetRankTask(Context context) {
	    	mContext=context;
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setTitle("");
			progressDialog.setMessage("加载中");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing is skipped while the activity is finishing, since the dialog's window would
			// belong to a closing activity; the isShowing check keeps it from being shown twice.
			if (!((Activity) mContext).isFinishing() && !progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			// Runs on the worker thread; the result is kept in model for onPostExecute, which runs
			// on the main thread.
			model = RestService.getRank();
			return null;
		}

		@Override
	    protected void onPostExecute(Void result) {
	        super.onPostExecute(result);
	        if (!((Activity) mContext).isFinishing() && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
	        // Called on success and on failure alike, so the pull header always resets.
	        pulllist.onRefreshComplete();
	        // Only an error code of "0" with non-null data updates the list; a null model, any
	        // other code or missing data ends in the retry toast, and the previous rows stay.
	        if(model != null && model.getErrorCode().equals("0") && model.getData() != null){
	        	adapter.setData(model.getData());   
	        }else{
	        	Toast.makeText(mContext, "加载失败，请重试", Toast.LENGTH_SHORT).show();
	        }
	    }
	    
	}

}
