/*
 * Lists the public service numbers from the start_number_list string array and dials the one the
 * user taps. Each entry holds a name and a number split by a bar. The list shows the bar as two
 * spaces, while the tap handler uses the text after the first bar.
 */
package com.dortazo.wxdl.number;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;

/** 便民号码: the city's public service numbers (name|number in start_number_list); a tap dials one. */
public class NumberMainActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.number_main_activity);
		setTitle("便民号码");
		final String[] numbers = getResources().getStringArray(R.array.start_number_list);
		String[] rows = new String[numbers.length];
		for (int i = 0; i < numbers.length; i++) {
			// Every bar is replaced; for example, "Police|110" is shown as "Police  110".
			rows[i] = numbers[i].replace("|", "  ");
		}
		ListView list = (ListView) findViewById(R.id.number_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The number is the text after the first bar: "Police|110" gives "110". With no
				// bar, indexOf gives -1, the start index becomes 0, and the whole entry is
				// dialled.
				String number = numbers[position].substring(numbers[position].indexOf('|') + 1);
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
			}
		});
	}
}
