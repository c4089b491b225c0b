/*
 * Shows one live vote as a list of lettered options, lets a signed-in user pick one and submit it,
 * and records each vote locally so the same user is stopped from voting twice on this device.
 * onCreate wires the title button to the results screen, binds views, reads the vote from the
 * intent extras and builds the option panel. The chosen index lives in currChoise and is moved by
 * setChoise; the local LIVE_VOTE table is read by checkVoted, which also fills voteOption.
 * DataAsyncTask sends the choice and stores it locally on success, then showResult locks the panel
 * and opens LiveVoteResultActivity.
 */
package com.dortazo.wxdl.live;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.ticket.util.DialogLoading;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.DatabaseHelper;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.StaticMethod;

import org.json.JSONObject;

/**
 * 现场投票
 * 
 */
public class LiveVoteActivity extends BaseActivity 
{
	private LayoutInflater inflater;

	private Button voteBtn;

	private TextView voetQuestion;

	private LinearLayout voteLayout;

	/**
	 * Index into voteOptionId of the selected option; it starts at 0, matching the check mark
	 * initVotePanel shows on the first item.
	 */
	private int currChoise;

	/**
	 * voteOptionId and voteContent are parallel arrays: entry i of each holds the id and text of
	 * the option labelled with letter i.
	 */
	private String[] voteOptionId;

	private String[] voteContent;

	private String voteId;

	private String programScheduleId;

	private Dialog dialog;

	private DatabaseHelper db;

	private String errorCode;

	private String errorMessage;

	/**
	 * Option id stored in LIVE_VOTE for this user and vote; set only by checkVoted when a row is
	 * found.
	 */
	private String voteOption;

	private final String URL = Constant.URL + "?method=SaveVote&appVersion="
			+ Constant.appVersion;

	/**
	 * Request code for the login screen, so onActivityResult can tell its reply apart.
	 */
	private int REQ_LOGIN = 100;

	private AsyncTask<String, Integer, Long> task;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.live_vote);

		setTitle(R.string.live_vote);
		setRightBtnBackground(R.drawable.titlebar_rightbtn);
		setRightBtn(R.string.live_view_result);

		// The results screen can be opened whether or not the user has voted.
		setRightClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent it = new Intent(LiveVoteActivity.this,LiveVoteResultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("programScheduleId", programScheduleId);
				it.putExtras(bundle);
				startActivity(it);
			}
		});

		findView();
		initView();
		initVotePanel();
	}

	@Override
	protected void onResume() 
	{
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		StatService.onPause(this);
	}

	private void findView()
	{
		voteBtn = (Button) findViewById(R.id.live_vote_submit);
		voetQuestion = (TextView) findViewById(R.id.live_vote_question);
		voteLayout = (LinearLayout) findViewById(R.id.live_vote_choise_layout);
	}

	private void initView() 
	{
		Intent it = getIntent();
		// Both option arrays must be present and of equal length, since initVotePanel reads them
		// with the same index.
		voteOptionId = it.getExtras().getStringArray("voteOptionId");
		voteContent = it.getExtras().getStringArray("voteContent");
		voteId = it.getExtras().getString("voteId");

		voetQuestion.setText(it.getExtras().getString("voteTitle"));
		programScheduleId = it.getExtras().getString("programScheduleId");
		db = new DatabaseHelper(this);

		inflater = (LayoutInflater) LiveVoteActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		voteBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if (Constant.userId == 0) 
				{
					StaticMethod.showToast(LiveVoteActivity.this, "请先登录");
					Intent it = new Intent(LiveVoteActivity.this,LoginActivity.class);
					// Started for a result so that, after a login, onActivityResult can reflect a
					// vote already stored for the new user.
					LiveVoteActivity.this.startActivityForResult(it, REQ_LOGIN);
				}
				else 
				{
					// The local table is checked before each submit, so a vote stored earlier
					// stops a second request.
					if (checkVoted()) 
					{
						StaticMethod.showToastShort(LiveVoteActivity.this,"您已经投过票了哦~");
					}
					else
					{
						task = new DataAsyncTask();
						task.execute(new String[] { null, null, null });
					}
				}
			}
		});
	}

	private void setVoted() 
	{
		voteBtn.setText("已投票");
		// Disables the submit button; option items keep any click listeners until showResult
		// clears them.
		voteBtn.setClickable(false);
	}

	private boolean checkVoted() 
	{
		boolean hasVoted = false;
		String sql = "select * from LIVE_VOTE where userId=? and voteId=?";
		// Both parameters are bound as strings; a matching row marks the vote as cast, and its
		// voteOption is kept for the check mark.
		Cursor cursor = db.getWritableDatabase().rawQuery(sql,
				new String[] { String.valueOf(Constant.userId), String.valueOf(voteId) });
		if (cursor.getCount() > 0) 
		{
			if (cursor.moveToFirst()) 
			{
				voteOption = cursor.getString(cursor.getColumnIndex("voteOption"));
				hasVoted = true;
			}
		}

		cursor.close();
		return hasVoted;
	}

	private void initVotePanel()
	{
		// 20 dp converted to pixels; with a density of 1.5 this is 30, split into 15 on each side.
		int margin = (int) (20 * Constant.density);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(margin / 2, 0, margin / 2, 0);

		// When already voted, the button is disabled, items get no click listener, and the check
		// mark shows on the stored option instead of the first.
		boolean isVoted = checkVoted();

		if (isVoted) 
		{
			setVoted();
		}

		// 添加上截图
		ImageView voteTitle = new ImageView(this);
		voteTitle.setLayoutParams(params);
		voteTitle.setImageResource(R.drawable.live_bg_grayup);
		voteTitle.setScaleType(ImageView.ScaleType.FIT_XY);
		voteLayout.addView(voteTitle);

		for (int i = 0; i < voteOptionId.length; i++)
		{
			RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.live_vote_item, null);
			layout.setLayoutParams(params);
			// setChoise finds items by this index tag through findViewWithTag, which compares the
			// boxed Integer by value.
			layout.setTag(i);
			final int index = i;
			if (!isVoted) 
			{
				layout.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View arg0)
					{
						setChoise(index);
					}
				});
			}

			TextView voteNum = (TextView) layout.findViewById(R.id.live_vote_item_num);
			// 65 is the character code of 'A', so items are labelled A, B, C and so on.
			voteNum.setText((char) (i + 65) + "");

			TextView voteCont = (TextView) layout.findViewById(R.id.live_vote_item_content);
			voteCont.setText(voteContent[i]);

			ImageView check = (ImageView) layout.findViewById(R.id.live_vote_item_check);
			if (isVoted)
			{
				if (voteOptionId[i].equals(voteOption))
				{
					check.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				if (i == 0)
				{
					check.setVisibility(View.VISIBLE);
				}
			}

			voteLayout.addView(layout);
			layout.setId(456);

			ImageView divideImg = new ImageView(this);
			divideImg.setLayoutParams(params);
			divideImg.setScaleType(ImageView.ScaleType.FIT_XY);
			voteLayout.addView(divideImg);
			// Each option is followed by a strip: a gray line between options and the bottom image
			// after the last; with no options only the top image is added.
			if (i == voteOptionId.length - 1)
			{
				// 添加下截图
				divideImg.setImageResource(R.drawable.live_bg_graydown);
			}
			else
			{
				// 添加分割线
				divideImg.setImageResource(R.drawable.live_line_gray);
				divideImg.setId(123);
			}
		}
	}

	private void setChoise(int index) 
	{
		// The old check is hidden first; if no item carries the new tag, currChoise stays
		// unchanged.
		RelativeLayout oldLayout = (RelativeLayout) voteLayout.findViewWithTag(currChoise);
		if (oldLayout != null) 
		{
			ImageView img = (ImageView) oldLayout.findViewById(R.id.live_vote_item_check);
			img.setVisibility(View.INVISIBLE);
		}

		RelativeLayout newLayout = (RelativeLayout) voteLayout.findViewWithTag(index);
		if (newLayout != null) 
		{
			ImageView img = (ImageView) newLayout.findViewById(R.id.live_vote_item_check);
			img.setVisibility(View.VISIBLE);
			currChoise = index;
		}
	}

	private void showResult()
	{
		setVoted();
		// Clearing every child's listener, images included, makes the options unselectable after a
		// vote.
		for (int i = 0; i < voteLayout.getChildCount(); i++)
		{
			voteLayout.getChildAt(i).setOnClickListener(null);
		}

		Intent it = new Intent(LiveVoteActivity.this,LiveVoteResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("programScheduleId", programScheduleId);
		it.putExtras(bundle);
		startActivity(it);
	}

	class DataAsyncTask extends AsyncTask<String, Integer, Long> 
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
			dialog = DialogLoading.showLoading(LiveVoteActivity.this,"正在加载，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Long doInBackground(String... params) 
		{
			long result = 0;
			// Only the vote and option ids are sent; no user id is part of this URL.
			String encoderUrl = URL + "&voteId=" + voteId + "&voteOptionId=" + voteOptionId[currChoise];
			String response = HttpConnUtil.getHttpContent(encoderUrl);
			if ("".equals(response)) 
			{
				result = 1;
			} 
			else 
			{
				try
				{
					JSONObject obj = new JSONObject(response);
					errorCode = obj.getString("errorCode");
					if (!"0".equals(errorCode))
					{
						errorMessage = obj.getString("errorMessage");
						result = 2;
					}
					else
					{
						try
						{
							// Only on errorCode "0" is the vote stored locally, keyed by user and
							// vote, where checkVoted later finds it; a failed insert is only
							// printed and the result stays 0.
							db.getWritableDatabase().execSQL(
									"insert into LIVE_VOTE(userId,voteId,voteOption) values(?,?,?)",
									new Object[] { Constant.userId, voteId, voteOptionId[currChoise] });
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				} 
				catch (Exception e)
				{
					// Unreadable JSON becomes result 2 with a fixed message, so the toast has text
					// to show.
					result = 2;
					errorMessage = "投票失败，请稍后再试";
					e.printStackTrace();
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(Long result) 
		{
			super.onPostExecute(result);
			dialog.dismiss();
			
			if (result == 1) 
			{
				StaticMethod.showToastShort(LiveVoteActivity.this, "网络连接异常");
			} 
			else if (result == 2)
			{
				StaticMethod.showToastShort(LiveVoteActivity.this, errorMessage);
			} 
			else 
			{
				StaticMethod.showToastShort(LiveVoteActivity.this, "投票成功!");
				showResult();
			}
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		// Closes the helper opened in initView.
		db.close();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// After a successful login, if the new user already voted on this device, the panel is
		// locked and the stored option gets the check mark.
		if (requestCode == REQ_LOGIN && resultCode == RESULT_OK
				&& Constant.userId != 0 && checkVoted())
		{
			setVoted();
			for (int i = 0; i < voteOptionId.length; i++)
			{
				if (voteOptionId[i].equals(voteOption))
				{
					setChoise(i);
					break;
				}
			}
		}
	}
}
