package com.dortazo.wxdl.subway.util;

/** The same Gson helper as util.JSONUtils, under the name the subway and bus services import. */
public class JSONUtils extends com.dortazo.wxdl.util.JSONUtils {
}
