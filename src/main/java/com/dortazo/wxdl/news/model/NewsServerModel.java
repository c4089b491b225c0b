package com.dortazo.wxdl.news.model;

/**
 * A favourite as the server lists it; nothing reads its fields.
 */
public class NewsServerModel {
}
