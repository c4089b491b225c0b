/*
 * Shows the details of one air ticket, looked up by its ticket number. onCreate inflates the
 * layout and calls initView, which binds every label and then calls getData. getData reads the
 * ticketNo extra, shows the progress bar and sends an asynchronous GET through OkHttpUtils. On
 * result code "200" the callback parses the reply's result string into a DetrBean, and setData
 * copies it into the labels. Otherwise one of several error codes picks a toast, and the progress
 * bar is hidden at the end of both the error and the response callbacks.
 */
package com.dortazo.wxdl.ticket;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.ticket.base.BaseBean;
import com.dortazo.wxdl.ticket.bean.DetrBean;
import com.dortazo.wxdl.ticket.constant.HttpStatickey;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.util.StaticMethod;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ActivityPlanQueryDetail extends BaseActivity {
    /**
     * Progress indicator for the ticket request. getData makes it visible, and whichever callback
     * runs hides it again.
     */
    private ProgressBar pb;
    private TextView tv_psgrName;
    private TextView tv_issueAirline;
    private TextView tv_orgCity;
    private TextView tv_dstCity;
    private TextView tv_ISI;
    private TextView tv_tourCode;
    private TextView tv_signingInfo;
    private TextView tv_exchangeInfo;
    private TextView tv_followTicketNo;
    private TextView tv_currencyType;
    private TextView tv_fare;
    private TextView tv_tax;
    private TextView tv_totalAmount;
    private TextView tv_payMethod;
    private TextView tv_originalIssue;
    private TextView tv_ticketNo;
    private TextView tv_receiptPrinted;
    private TextView tv_remark;
    private TextView tv_flightNo;
    private TextView tv_arrAirportCode;
    private TextView tv_baggageWeight;
    private TextView tv_boardingNo;
    private TextView tv_cabin;
    private TextView tv_depAirportCode;
    private TextView tv_depTime;
    private TextView tv_pnrNo;
    private TextView tv_ticketStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fixed title is temporary: getData replaces it with the ticket number read from the
        // intent.
        setTitle("机票号");
        setInitLayout(R.layout.activity_plan_query_detail);
        // initView must run after setInitLayout, because its findViewById calls look up views in
        // that layout.
        initView();
    }

    private void initView() {
        pb = (ProgressBar) findViewById(R.id.pb);
        tv_psgrName = (TextView) findViewById(R.id.tv_psgrName);
        tv_issueAirline = (TextView) findViewById(R.id.tv_issueAirline);
        tv_orgCity = (TextView) findViewById(R.id.tv_orgCity);
        tv_dstCity = (TextView) findViewById(R.id.tv_dstCity);
        tv_ISI = (TextView) findViewById(R.id.tv_ISI);
        tv_tourCode = (TextView) findViewById(R.id.tv_tourCode);
        tv_signingInfo = (TextView) findViewById(R.id.tv_signingInfo);
        tv_exchangeInfo = (TextView) findViewById(R.id.tv_exchangeInfo);
        tv_followTicketNo = (TextView) findViewById(R.id.tv_followTicketNo);
        tv_currencyType = (TextView) findViewById(R.id.tv_currencyType);
        tv_fare = (TextView) findViewById(R.id.tv_fare);
        tv_tax = (TextView) findViewById(R.id.tv_tax);
        tv_totalAmount = (TextView) findViewById(R.id.tv_totalAmount);
        tv_payMethod = (TextView) findViewById(R.id.tv_payMethod);
        tv_originalIssue = (TextView) findViewById(R.id.tv_originalIssue);
        tv_ticketNo = (TextView) findViewById(R.id.tv_ticketNo);
        tv_receiptPrinted = (TextView) findViewById(R.id.tv_receiptPrinted);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_flightNo = (TextView) findViewById(R.id.tv_flightNo);
        tv_arrAirportCode = (TextView) findViewById(R.id.tv_arrAirportCode);
        tv_baggageWeight = (TextView) findViewById(R.id.tv_baggageWeight);
        tv_boardingNo = (TextView) findViewById(R.id.tv_boardingNo);
        tv_cabin = (TextView) findViewById(R.id.tv_cabin);
        tv_depAirportCode = (TextView) findViewById(R.id.tv_depAirportCode);
        tv_depTime = (TextView) findViewById(R.id.tv_depTime);
        tv_pnrNo = (TextView) findViewById(R.id.tv_pnrNo);
        tv_ticketStatus = (TextView) findViewById(R.id.tv_ticketStatus);
        // Fetching starts only after every label is bound, because the callbacks and setData write
        // into these views.
        getData();
    }

    /**
     * Copies a parsed ticket into the labels. A null bean leaves every label unchanged. A missing
     * segment group or segment leaves only the nine flight-segment labels unchanged, while the
     * ticket-level labels are still filled.
     */
    private void setData(DetrBean detrBean) {
        if (detrBean != null) {
            tv_psgrName.setText(detrBean.getPsgrName());
            tv_issueAirline.setText(detrBean.getIssueAirline());
            tv_orgCity.setText(detrBean.getOrgCity());
            tv_dstCity.setText(detrBean.getDstCity());
            tv_ISI.setText(detrBean.getISI());
            tv_tourCode.setText(detrBean.getTourCode());
            tv_signingInfo.setText(detrBean.getSigningInfo());
            tv_exchangeInfo.setText(detrBean.getExchangeInfo());
            tv_followTicketNo.setText(detrBean.getFollowTicketNo());
            tv_currencyType.setText(detrBean.getCurrencyType());
            tv_fare.setText(detrBean.getFare());
            tv_tax.setText(detrBean.getTax());
            tv_totalAmount.setText(detrBean.getTotalAmount());
            tv_payMethod.setText(detrBean.getPayMethod());
            tv_originalIssue.setText(detrBean.getOriginalIssue());
            tv_ticketNo.setText(detrBean.getTicketNo());
            tv_receiptPrinted.setText(detrBean.getReceiptPrinted());
            tv_remark.setText(detrBean.getRemark());
            // Segment data sits two levels deep, a segment group and then its
            // IBE_DETR_TKT_Segment, so each level is null-checked before it is read.
            DetrBean.SegmentGroupBean segmentGroup = detrBean.getSegmentGroup();
            if (segmentGroup != null) {
                DetrBean.SegmentGroupBean.IBEDETRTKTSegmentBean ibe_DETR_TKT_Segment = segmentGroup.getIBE_DETR_TKT_Segment();
                if (ibe_DETR_TKT_Segment != null) {
                    tv_flightNo.setText(ibe_DETR_TKT_Segment.getFlightNo());
                    tv_arrAirportCode.setText(ibe_DETR_TKT_Segment.getArrAirportCode());
                    tv_baggageWeight.setText(ibe_DETR_TKT_Segment.getBaggageWeight());
                    tv_boardingNo.setText(ibe_DETR_TKT_Segment.getBoardingNo());
                    tv_cabin.setText(ibe_DETR_TKT_Segment.getCabin());
                    tv_depAirportCode.setText(ibe_DETR_TKT_Segment.getDepAirportCode());
                    tv_depTime.setText(ibe_DETR_TKT_Segment.getDepTime());
                    tv_pnrNo.setText(ibe_DETR_TKT_Segment.getPnrNo());
                    tv_ticketStatus.setText(ibe_DETR_TKT_Segment.getTicketStatus());
                }
            }
        }
    }


    /**
     * Reads the ticketNo extra, shows it as the title and queries the ticket service with the
     * stored key and that number. The request runs asynchronously, so this method returns before
     * any label is filled.
     */
    private void getData() {
        String ticketNo = getIntent().getStringExtra("ticketNo");
        setTitle(ticketNo);
        // Shown before the request so the user sees that work is in progress; each callback hides
        // it.
        pb.setVisibility(View.VISIBLE);
        OkHttpUtils
                .get()
                .url("https://op.juhe.cn/flight/detr")
                .addParams("key", HttpStatickey.SKBKEY)
                .addParams("ticketNo", ticketNo)
                .build()
                .execute(new StringCallback() {
                    // On a network or transport failure a toast is shown and the spinner hidden,
                    // leaving every label as the layout set it.
                    @Override
                    public void onError(Call call, Exception e) {
                        StaticMethod.showToast(ActivityPlanQueryDetail.this, "网络请求失败");
                        pb.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response) {
                        // The outer reply carries resultcode, error_code and a result string. The
                        // ticket itself is a second JSON document inside result, which is parsed
                        // separately below.
                        BaseBean strToBean = CheckUtil.strToBean(response, BaseBean.class);
                        // Success is tested with "200".equals, so a missing resultcode takes the
                        // error branch instead of throwing.
                        if ("200".equals(strToBean.getResultcode())) {
                            String result = strToBean.getResult();
                            // A success code with an empty result still means there is no ticket,
                            // so a toast is shown instead of calling setData.
                            if (TextUtils.isEmpty(result)) {
                                StaticMethod.showToast(ActivityPlanQueryDetail.this, "未查询到该机票信息");
                            } else {
                                DetrBean detrBean = CheckUtil.strToBean(result, DetrBean.class);
                                setData(detrBean);
                            }
                        } else {
                            // Each listed error code maps to its own toast text. A code not listed
                            // here shows no toast; only the spinner is hidden.
                            if ("209602".equals(strToBean.getError_code())) {
                                StaticMethod.showToast(ActivityPlanQueryDetail.this, "没有相关信息");
                            } else if ("209603".equals(strToBean.getError_code())) {
                                StaticMethod.showToast(ActivityPlanQueryDetail.this, "接口升级中");
                            } else if ("10021".equals(strToBean.getError_code())) {
                                StaticMethod.showToast(ActivityPlanQueryDetail.this, "接口停用");
                            } else if ("10020".equals(strToBean.getError_code())) {
                                StaticMethod.showToast(ActivityPlanQueryDetail.this, "接口维护");
                            } else if ("10014".equals(strToBean.getError_code())) {
                                StaticMethod.showToast(ActivityPlanQueryDetail.this, "系统内部异常");
                            }
                        }

                        // Runs after every branch above, so the spinner disappears whether the
                        // reply held a ticket, an empty result or an error code.
                        pb.setVisibility(View.GONE);
                    }
                });

    }
}
