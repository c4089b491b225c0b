/*
 * Renders a string array of account numbers, one row each, and in edit mode gives each row a
 * delete button. The button hands its row's number to AccountActivity.del.
 */
package com.dortazo.wxdl.electricity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.electricity.AccountActivity;

/** Saved account rows; in edit mode (1) each row has a delete button that calls AccountActivity.del. */
public class AccountAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Starts empty so getCount works before setAccount is called.
	 */
	private String[] account = new String[0];
	/**
	 * 1 shows the delete buttons; any other value hides them.
	 */
	private int detel;

	public AccountAdapter(Context context) {
		this.context = context;
	}

	public void setDetel(int detel) {
		this.detel = detel;
	}

	/**
	 * The setters only store their value; the caller must call notifyDataSetChanged for the list
	 * to show it.
	 */
	public void setAccount(String[] account) {
		this.account = account;
	}

	@Override
	public int getCount() {
		return account.length;
	}

	@Override
	public Object getItem(int position) {
		return account[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.electricity_account_item, parent, false);
		}
		final String number = account[position];
		((TextView) convertView.findViewById(R.id.electricity_account_item_number)).setText(number);
		Button delete = (Button) convertView.findViewById(R.id.electricity_account_item_delete);
		delete.setVisibility(detel == 1 ? View.VISIBLE : View.GONE);
		// Rebound on every call, so a recycled row deletes the number it shows now. The context
		// must be an AccountActivity, or the cast throws.
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AccountActivity) context).del(number);
			}
		});
		return convertView;
	}
}
