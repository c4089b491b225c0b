package com.dortazo.wxdl.subway.entity;

/** Gson target of a subway RestService call that no screen makes; nothing reads its fields. */
public class BusStopMessageImp {
}
