/*
 * Image view for an ad slot, made only from a layout.
 */
package com.dortazo.wxdl.busticket.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 广告图片位。
 */
public class RemoteImageView extends ImageView {
    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
