/*
 * Shows four metro-line entries and opens ActivityMetroList for the one tapped. Each entry view
 * uses the activity as its click listener. onClick stores the line number and a first/last-station
 * label as the intent extras "id" and "name", which the list screen reads for its title, header
 * and filtering.
 */
package com.dortazo.wxdl.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;

public class ActivityMetro extends BaseActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("地铁");
        setTransparentTitleBar();
        setInitLayout(R.layout.activity_metro);
        initView();
    }

    private void initView() {
        View rl1 = findViewById(R.id.rl1);
        rl1.setOnClickListener(this);
        View rl2 = findViewById(R.id.rl2);
        rl2.setOnClickListener(this);
        View rl3 = findViewById(R.id.rl3);
        rl3.setOnClickListener(this);
        View rl4 = findViewById(R.id.rl4);
        rl4.setOnClickListener(this);
    }

    /**
     * If the id matches none of the four views, the extras stay unset, but the list screen is
     * still started.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this, ActivityMetroList.class);
        if (v.getId() == R.id.rl1) {
            intent.putExtra("id", "1");
            intent.putExtra("name", "首站：姚家站——末站：会展中心");
        } else if (v.getId() == R.id.rl2) {
            intent.putExtra("id", "2");
            intent.putExtra("name", "首站：机场站——末站：会议中心");
        } else if (v.getId() == R.id.rl3) {
            intent.putExtra("id", "3");
            intent.putExtra("name", "首站：辛寨子——末站：大连北站");
        } else if (v.getId() == R.id.rl4) {
            intent.putExtra("id", "4");
            intent.putExtra("name", "首站：海之韵——末站：东港");
        }
        startActivity(intent);
    }
}
