package com.dortazo.wxdl.bus.model;

/** Gson target of a bus RestService call that no screen makes; nothing reads its fields. */
public class BusRouteStationModel {
}
