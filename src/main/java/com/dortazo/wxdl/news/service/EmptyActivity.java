/*
 * Activity subclass with no members; it has only Activity's inherited behavior.
 */
package com.dortazo.wxdl.news.service;

import android.app.Activity;

public class EmptyActivity extends Activity {
}
