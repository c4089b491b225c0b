package com.dortazo.wxdl.personal.model;

/**
 * Reply model of a user-centre call (see personal.http.RestService); no screen reads its fields yet.
 */
public class UpdateMobile {
}
