// Stand-in for wkvideoplayer's VideoUrl model.
package com.android.tedcoder.wkvideoplayer.model;

public class VideoUrl {
    private String formatName;
    private String formatUrl;

    public void setFormatName(String formatName) {
        this.formatName = formatName;
    }

    public String getFormatUrl() {
        return formatUrl;
    }

    public void setFormatUrl(String formatUrl) {
        this.formatUrl = formatUrl;
    }
}
