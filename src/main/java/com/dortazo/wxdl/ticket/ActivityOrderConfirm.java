/*
 * Shows a submitted ship-ticket order and lets the user pay for it or cancel it. The order bean
 * and the start and end sites come from the launching Intent, and initView fills the summary and
 * one row per passenger. The pay button opens a picker of three payment methods. The chosen label
 * sets playType and sends the order to the payment endpoint, and the returned sign goes to
 * PlayUtil.toPay. The cancel button posts to the cancel endpoint. The payment result comes back
 * through the Activity's onActivityResult, which passes it to the fragment; the fragment shows a
 * toast and closes the screen on success.
 */
package com.dortazo.wxdl.ticket;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.base.BaseBean;
import com.dortazo.wxdl.ticket.base.SingleFragmentActivity;
import com.dortazo.wxdl.ticket.bean.OrderSubmitSuccessBean;
import com.dortazo.wxdl.ticket.pickerView.StringSelect;
import com.dortazo.wxdl.ticket.play.PlayUtil;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.ticket.util.DialogLoading;
import com.dortazo.wxdl.ticket.util.HttpAddress;
import com.dortazo.wxdl.util.StaticMethod;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.feezu.liuli.timeselector.Utils.TextUtil;

/**
 * Holds a single FragmentOrderDetail and sends activity results on to it, so the fragment must be
 * the one in R.id.fragment_container.
 */
public class ActivityOrderConfirm extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        setTitle("订单支付");
        hideLoading();
        return FragmentOrderDetail.newInstance();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The UnionPay plugin answers this Activity, which hands the answer to the order fragment.
        getSupportFragmentManager().findFragmentById(R.id.fragment_container).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds the order data read from the Intent, the picked payment code and the current loading
     * dialog; a network call here needs all three.
     */
    public static class FragmentOrderDetail extends Fragment implements View.OnClickListener {
        private LinearLayout lly_cars;
        /**
         * Read from the Intent extra "orderSubmitSuccessBean". If it is null the views stay as the
         * layout left them, and cancelOrSubmitOreder sends no request for either button.
         */
        private OrderSubmitSuccessBean orderSubmitSuccessBean;


        /**
         * These are taken from separate Intent extras rather than from the bean, and they are
         * shown only when the bean's BILLSTATE is present.
         */
        private String starsite;
        private String endsite;

        private Button btn_cancel; //取消订单
        private Button btn_submit; //提交订单

        public static FragmentOrderDetail newInstance() {
            FragmentOrderDetail fragmentOrderDetail = new FragmentOrderDetail();
            return fragmentOrderDetail;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The extras are read here because onCreateView runs before onViewCreated, and
            // initView in onViewCreated needs these fields already set.
            orderSubmitSuccessBean = (OrderSubmitSuccessBean) getActivity().getIntent().getSerializableExtra("orderSubmitSuccessBean");
            starsite = getActivity().getIntent().getStringExtra("starsite");
            endsite = getActivity().getIntent().getStringExtra("endsite");


            return inflater.inflate(R.layout.fragment_order_confirm, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            initView(view);
        }

        private TextView tv_BILL_ID;         //订单号
        private TextView tv_TOTAL;         //订单总价
        private TextView tv_COUNT;         //订单数量
        private TextView tv_SHIP_NAME;    //船名
        private TextView tv_BOOKING_NAME;   //下单人姓名
        private TextView tv_BOOKING_ID;     //下单人身份证号


        private TextView tv_BOOKING_PHONE;   //下单人手机号

        private TextView tv_SEAROUTE_ALISE; //航线名称
        private TextView tv_cftime;
        private TextView tv_BERTH_NAME; //舱位名称
        private TextView tv_DEPARTURE_TIME;
        private TextView tv_BUNK_GRADE_NAME;//舱室等级名称
        private TextView tv_PRICE;

        private TextView tv_end_address; //目的地址
        private TextView tv_start_address; //出发地址
        private TextView tv_ccr_count;

        /**
         * Each request replaces this with a new dialog, and both callbacks dismiss whatever dialog
         * it points to when they run.
         */
        private Dialog showLoading;
        private ArrayList<String> plays;
        private StringSelect selectPlayType;
        /**
         * Stays "" until a method is picked in the picker, and is sent as payType with both the
         * pay and the cancel request. A value of "2" also changes how the sign is read from the
         * response.
         */
        private  String playType = "";

        private void initView(View view) {
            lly_cars = (LinearLayout) view.findViewById(R.id.lly_cars);

            tv_BILL_ID = (TextView) view.findViewById(R.id.tv_BILL_ID);
            tv_TOTAL = (TextView) view.findViewById(R.id.tv_TOTAL);
            tv_COUNT = (TextView) view.findViewById(R.id.tv_COUNT);


            tv_SHIP_NAME = (TextView) view.findViewById(R.id.tv_SHIP_NAME);
            tv_BOOKING_NAME = (TextView) view.findViewById(R.id.tv_BOOKING_NAME);
            tv_BOOKING_ID = (TextView) view.findViewById(R.id.tv_BOOKING_ID);

            tv_BOOKING_PHONE = (TextView) view.findViewById(R.id.tv_BOOKING_PHONE);

            tv_SEAROUTE_ALISE = (TextView) view.findViewById(R.id.tv_SEAROUTE_ALISE);
            tv_cftime = (TextView) view.findViewById(R.id.tv_cftime);

            tv_BERTH_NAME = (TextView) view.findViewById(R.id.tv_BERTH_NAME);
            tv_DEPARTURE_TIME = (TextView) view.findViewById(R.id.tv_DEPARTURE_TIME);
            tv_BUNK_GRADE_NAME = (TextView) view.findViewById(R.id.tv_BUNK_GRADE_NAME);
            tv_PRICE = (TextView) view.findViewById(R.id.tv_PRICE);

            tv_start_address = (TextView) view.findViewById(R.id.tv_start_address);
            tv_ccr_count = (TextView) view.findViewById(R.id.tv_ccr_count);
            tv_end_address = (TextView) view.findViewById(R.id.tv_end_address);

            btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
            btn_submit = (Button) view.findViewById(R.id.btn_submit);


            btn_cancel.setOnClickListener(this);
            btn_submit.setOnClickListener(this);


            // With a null bean nothing is filled and setCCRData is not called, so tv_ccr_count
            // keeps its layout text.
            if (orderSubmitSuccessBean != null) {

                tv_BILL_ID.setText(orderSubmitSuccessBean.getBILL_ID());
                tv_TOTAL.setText("￥ " + orderSubmitSuccessBean.getTOTAL());
                tv_COUNT.setText("(" + orderSubmitSuccessBean.getCOUNT() + "人)");

                tv_BOOKING_NAME.setText(orderSubmitSuccessBean.getBOOKING_NAME());
                tv_BOOKING_ID.setText(orderSubmitSuccessBean.getBOOKING_ID());

                tv_BOOKING_PHONE.setText(orderSubmitSuccessBean.getBOOKING_PHONE());


                OrderSubmitSuccessBean.BILLSTATEBean billSTATE = orderSubmitSuccessBean.getBILLSTATE();
                // Without BILLSTATE the ship, route, berth, grade, time, price and the start and
                // end sites all keep their layout text.
                if (billSTATE != null) {

                    tv_SHIP_NAME.setText(billSTATE.getSHIP_NAME());
                    tv_start_address.setText(starsite);
                    tv_end_address.setText(endsite);

                    tv_SEAROUTE_ALISE.setText(billSTATE.getSEAROUTE_ALISE());


                    tv_BERTH_NAME.setText(billSTATE.getBERTH_NAME());
                    // The departure time is written to both tv_cftime and tv_DEPARTURE_TIME.
                    tv_cftime.setText(billSTATE.getDEPARTURE_TIME());
                    tv_DEPARTURE_TIME.setText(billSTATE.getDEPARTURE_TIME());
                    tv_BUNK_GRADE_NAME.setText(billSTATE.getBUNK_GRADE_NAME());
                    tv_PRICE.setText("￥" + billSTATE.getFACT_PRICE());
                }


                List<OrderSubmitSuccessBean.PASSENGERLISTSBean> passengerlists = orderSubmitSuccessBean.getPASSENGERLISTS();
                setCCRData(passengerlists);


            }

            // The list order sets the order of the picker rows, and each label must match a string
            // tested in handle below.
            plays = new ArrayList<>();
            plays.clear();
            plays.add("支付宝支付");
            plays.add("银联支付");
            plays.add("微信支付");
            // The handler maps the chosen label to a code, so "银联支付" gives "2". A label with no
            // match leaves playType as it was. Every pick then submits with type 0.
            selectPlayType = new StringSelect(getActivity(), new StringSelect.ResultHandlerStr() {

                @Override
                public void handle(String str) {

                    if ("支付宝支付".equals(str)) {
                        playType = "1";
                    }
                    if ("银联支付".equals(str)) {
                        playType = "2";
                    }
                    if ("微信支付".equals(str)) {
                        playType = "3";
                    }

                    cancelOrSubmitOreder(0); //提交订单
                }
            }, plays);
            selectPlayType.setTitle("请选择支付方式");

        }

        /**
         * Inflates one item_contacts row per passenger, hides its phone and radio parts, and
         * appends it to lly_cars. For example, three passengers give three rows and "3位", while
         * null or an empty list gives "0位". lly_cars is never cleared, so calling this a second
         * time would add duplicate rows.
         */
        private void setCCRData(List<OrderSubmitSuccessBean.PASSENGERLISTSBean> passengerlists) {

            if (passengerlists != null && passengerlists.size() > 0) {

                for (int i = 0; i < passengerlists.size(); i++) {
                    // The row is inflated with no parent, so the full-width layout params are set
                    // on the next line.
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_contacts, null);
                    view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    OrderSubmitSuccessBean.PASSENGERLISTSBean passengerlistsBean = passengerlists.get(i);

                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    TextView tv_card = (TextView) view.findViewById(R.id.tv_card);
                    view.findViewById(R.id.lly_phone).setVisibility(View.GONE);
                    view.findViewById(R.id.rb_select).setVisibility(View.GONE);

                    tv_name.setText(passengerlistsBean.getPASSENGER_NAME());
                    tv_card.setText(passengerlistsBean.getPERSON_CARD_ID());

                    lly_cars.addView(view);
                }
                tv_ccr_count.setText(passengerlists.size() + "位");
            } else {
                tv_ccr_count.setText("0位");
            }

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // Submit sends nothing itself. It opens the picker, and the picker's handler makes
                // the request.
                case R.id.btn_submit://去支付
                    selectPlayType.show();
                    break;
                case R.id.btn_cancel://取消订单
                    cancelOrSubmitOreder(1); //取消订单
                    break;
            }
        }


        /**
         * Picks the URL and the dialog text by type, then POSTs uid, BILL_ID and payType. It does
         * nothing at all, with no dialog and no toast, when the bean is null or BILL_ID is empty.
         */
        private void cancelOrSubmitOreder(final int type) {
            //type为1时取消订单，为0时发起支付
            if (orderSubmitSuccessBean != null) {
                String bill_id = orderSubmitSuccessBean.getBILL_ID();
                if (!TextUtils.isEmpty(bill_id)) {
                    String url;
                    if (type == 1) {
                        url = HttpAddress.ORDERQUXIAO;
                    } else {
                        url = HttpAddress.ORDERPOST;
                    }
                    // Falls back to 0 when no userId is stored in the shared preferences.
                    int userId = StaticMethod.getSharedPreferences(getActivity()).getInt("userId", 0);
                    String dialog_center;
                    if (type == 1) {
                        dialog_center = "取消订单中";
                    } else {
                        dialog_center = "正在发起支付";
                    }
                    // The dialog is shown before the request starts. onError and onResponse each
                    // dismiss it.
                    showLoading = DialogLoading.showLoading(getActivity(), dialog_center);
                    OkHttpUtils
                            .post()
                            .url(url)
                            .addParams("uid", "" + userId)
                            .addParams("BILL_ID", bill_id)
                            .addParams("payType", playType)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    StaticMethod.showToast(getActivity(), "操作失败");
                                    if (showLoading != null) {
                                        showLoading.dismiss();
                                    }
                                }

                                @Override
                                public void onResponse(String s) {
                                    // CheckUtil turns the raw string into a BaseBean, and its isOk
                                    // decides between the success branch and showing getErrorMsg.
                                    BaseBean baseBean = CheckUtil.strToBean(s, BaseBean.class);
                                    if (baseBean.isOk()) {
                                        if (type == 0) { //提交支付
                                            // The data field is parsed again as a JSON object, and
                                            // the payment sign is read from it.
                                            JSONObject jsonObject = JSON.parseObject(baseBean.getData());

                                            /*
                                            * 1：支付宝支付， 2：银联支付， 3：微信支付
                                            * 银联支付时sign为对象，签名取其中的sn
                                            */



                                            String sign;
                                            // Example: with playType "2", data {"sign":{"sn":"x"}}
                                            // gives sign "x". For "1" or "3", data {"sign":"x"}
                                            // gives "x" directly.
                                            if ("2".equals(playType)) {
                                                JSONObject jsonImmutable = jsonObject.getJSONObject("sign");
                                                sign = jsonImmutable.getString("sn");//签名信息
                                            } else {
                                                sign = jsonObject.getString("sign");//签名信息
                                            }


                                            // An empty sign only shows a toast, and no payment
                                            // starts.
                                            if (!TextUtil.isEmpty(sign)) {
                                                PlayUtil.toPay(getActivity(), sign, playType);
                                            } else {
                                                StaticMethod.showToast(getActivity(), "支付sing获取失败");
                                            }

                                        } else {
                                            // A successful cancel only shows a toast; the screen
                                            // stays open and keeps its data.
                                            StaticMethod.showToast(getActivity(), "取消订单成功");
                                        }

                                    } else {
                                        StaticMethod.showToast(getActivity(), baseBean.getErrorMsg());
                                    }

                                    // Placed after both branches, so the dialog is dismissed on a
                                    // success response and on an error response.
                                    if (showLoading != null) {
                                        showLoading.dismiss();
                                    }

                                }
                            });
                }
            }
        }

        /**
         * Gets the result that the Activity passes on. A null data is ignored, and no toast is
         * shown.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);


            if (data != null) {

                String msg = "";
                /*
                 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
                 */
                String str = data.getExtras().getString("pay_result");
                // Example: "SUCCESS" matches case-insensitively, gives "支付成功！" and closes the
                // Activity. "cancel" shows its message and keeps the screen. Any other value
                // leaves msg empty and keeps the screen open.
                if (!TextUtils.isEmpty(str)) {
                    if (str.equalsIgnoreCase("success")) {
                        msg = "支付成功！";
                    } else if (str.equalsIgnoreCase("fail")) {
                        msg = "支付失败！";
                    } else if (str.equalsIgnoreCase("cancel")) {
                        msg = "用户取消了支付";
                    }


                    StaticMethod.showToast(getActivity(), msg);
                    // Only the success message closes the screen, so the user can retry after a
                    // failure or a cancel.
                    if (msg.startsWith("支付成功")) {
                        getActivity().finish();
                    }

                }
            }
        }
    }
}
