/*
 * One pushed message: title, content and time, all kept as strings with no parsing of the time.
 */
package com.dortazo.wxdl.personal.model;

/**
 * 推送给用户的一条消息（mcenter/push/getnews 的 data 列表项）。
 */
public class ReaderModel {
    private String title;
    private String content;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
