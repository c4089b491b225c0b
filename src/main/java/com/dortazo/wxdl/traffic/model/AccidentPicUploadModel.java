package com.dortazo.wxdl.traffic.model;

/** Gson target of a RestService call that no screen makes; nothing reads its fields. */
public class AccidentPicUploadModel {
}
