/*
 * Asks the ticket server for a day's coaches between two stations and returns the parsed reply, or
 * null on any failure.
 */
package com.dortazo.wxdl.busticket.webservices;

import com.dortazo.wxdl.busticket.TicketQureyModel;
import com.dortazo.wxdl.common.model.BaseDataModel;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.HttpClientPost;
import com.dortazo.wxdl.util.JSONUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 车票查询：某天从出发站到到达站、还有余票的班次。
 */
public class TicketBuy {

    /** 失败时为 null。 */
    public static BaseDataModel<ArrayList<TicketQureyModel>> getTicketList(String date, String toCode, String fromCode) {
        Map<String, String> params = new HashMap<String, String>();
        // Date and station codes are sent as given; this method neither checks nor formats them.
        params.put("departdate", date);
        params.put("reachstationcode", toCode);
        params.put("fromstationcode", fromCode);
        try {
            // Network errors, and any other exception from the call or the parse, end in the catch
            // below.
            String response = HttpClientPost.executePost(Constant.TICKETIP + "serviceapi/coach/getTickets", params, 30000, 20000);
            // The anonymous TypeToken subclass keeps the full generic type at runtime, so Gson can
            // build the list items as TicketQureyModel.
            return JSONUtils.fromJson(response, new TypeToken<BaseDataModel<ArrayList<TicketQureyModel>>>() {
            });
        } catch (Exception e) {
            return null;
        }
    }
}
