/*
 * Reply shape of the user's saved news: a list whose items each carry news id, type, title and url
 * as strings.
 */
package com.dortazo.wxdl.personal.model;

import java.util.ArrayList;

/**
 * 我收藏的新闻（news/favs/myfav/ 的 data）。
 */
public class NewCollectedNewsModel {
    /**
     * There is no setter, so this is only filled by deserialization and is null when the reply has
     * none.
     */
    private ArrayList<Item> list;

    public ArrayList<Item> getList() {
        return list;
    }

    public static class Item {
        private String newsid;
        private String newstype;
        private String title;
        private String url;

        public String getNewsid() {
            return newsid;
        }

        public String getNewstype() {
            return newstype;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
