package com.dortazo.wxdl.subway.vote;

import android.app.Activity;

/**
 * Shell of the vote screen (extra "voteid"), so that the news banners that open it compile; the
 * screen itself belongs to the home-page area.
 */
public class ToupiaoActivity extends Activity {
}
