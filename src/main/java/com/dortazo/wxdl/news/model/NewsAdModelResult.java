package com.dortazo.wxdl.news.model;

import com.dortazo.wxdl.common.model.BaseDataModel;

import java.util.ArrayList;

/**
 * A channel's banner list as gson reads it: {errorCode, errorMsg, data:[NewsAdModel]}.
 */
public class NewsAdModelResult extends BaseDataModel<ArrayList<NewsAdModel>> {
}
