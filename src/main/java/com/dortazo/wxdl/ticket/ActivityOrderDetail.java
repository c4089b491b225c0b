/*
 * Shows a read-only order detail. createFragment sets the title and puts the order status from the
 * "status" extra on the header's right button, colored green for "交易成功" and text_orger for every
 * other non-empty status. The fragment reads the order from the "orderBean" extra and fills the
 * booking, fare and route fields. It then adds one row per passenger through setCCRData, the same
 * way the confirm screen does.
 */
package com.dortazo.wxdl.ticket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.base.SingleFragmentActivity;
import com.dortazo.wxdl.ticket.bean.OrderSubmitSuccessBean;

import java.util.List;

import org.feezu.liuli.timeselector.Utils.TextUtil;

/**
 * 订单详情
 */
public class ActivityOrderDetail extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        setTitle("订单详情");
        // A null or empty status leaves the right button unset and skips the color.
        String status = getIntent().getStringExtra("status");
        if (!TextUtil.isEmpty(status)) {
            setRightBtn(status);
            // Only "交易成功" gets a color of its own. The three branches after it all set
            // R.color.text_orger.
            if ("交易成功".equals(status)) {
                setRightBtnTextColor(R.color.green);
            } else if ("已支付".equals(status)) {
                setRightBtnTextColor(R.color.text_orger);
            } else if ("等待付款".equals(status)) {
                setRightBtnTextColor(R.color.text_orger);
            } else {
                setRightBtnTextColor(R.color.text_orger);
            }
        }

        hideLoading();
        return FragmentOrderDetail.newInstance();
    }

    /**
     * Adds nothing and only calls the superclass.
     */
    @Override
    public void setRightClickListener(View.OnClickListener right) {
        super.setRightClickListener(right);

    }

    /**
     * Has no buttons or network calls and only shows the order it was started with.
     */
    public static class FragmentOrderDetail extends Fragment {

        private OrderSubmitSuccessBean orderSubmitSuccessBean;

        private TextView tv_BOOKING_NAME;
        private TextView tv_BOOKING_ID;
        private TextView tv_BOOKING_PHONE;
        private TextView tv_ccr_count;
        private LinearLayout lly_cars;
        private TextView tv_BILL_ID;
        private TextView tv_DEPARTURE_TIME;
        private TextView tv_start_end;
        private TextView tv_BUNK_GRADE_NAME;
        private TextView tv_FACT_PRICE;
        private TextView tv_count;
        private TextView tv_TOTAL;
        private TextView tv_ADDTIME;

        public static FragmentOrderDetail newInstance() {
            FragmentOrderDetail fragmentOrderDetail = new FragmentOrderDetail();
            return fragmentOrderDetail;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The key here is "orderBean", not the "orderSubmitSuccessBean" key that the confirm
            // screen reads.
            orderSubmitSuccessBean = (OrderSubmitSuccessBean) getActivity().getIntent().getSerializableExtra("orderBean");
            return inflater.inflate(R.layout.fragment_order_detail, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            initView(view);
        }

        private void initView(View view) {
            lly_cars = (LinearLayout) view.findViewById(R.id.lly_cars);
            tv_ccr_count = (TextView) view.findViewById(R.id.tv_ccr_count);
            tv_BOOKING_NAME = (TextView) view.findViewById(R.id.tv_BOOKING_NAME);
            tv_BOOKING_ID = (TextView) view.findViewById(R.id.tv_BOOKING_ID);

            tv_BOOKING_PHONE = (TextView) view.findViewById(R.id.tv_BOOKING_PHONE);

            tv_BILL_ID = (TextView) view.findViewById(R.id.tv_BILL_ID);
            tv_DEPARTURE_TIME = (TextView) view.findViewById(R.id.tv_DEPARTURE_TIME);

            tv_TOTAL = (TextView) view.findViewById(R.id.tv_TOTAL);
            tv_count = (TextView) view.findViewById(R.id.tv_count);
            tv_start_end = (TextView) view.findViewById(R.id.tv_start_end);
            tv_BUNK_GRADE_NAME = (TextView) view.findViewById(R.id.tv_BUNK_GRADE_NAME);
            tv_FACT_PRICE = (TextView) view.findViewById(R.id.tv_FACT_PRICE);
            tv_DEPARTURE_TIME = (TextView) view.findViewById(R.id.tv_DEPARTURE_TIME);
            tv_ADDTIME =(TextView) view.findViewById(R.id.tv_ADDTIME);



            // With a null bean every field keeps its layout text, and setCCRData is never called.
            if (orderSubmitSuccessBean != null) {
                tv_ADDTIME.setText(orderSubmitSuccessBean.getADDTIME());
                tv_BILL_ID.setText(orderSubmitSuccessBean.getBILL_ID());
                tv_BOOKING_NAME.setText(orderSubmitSuccessBean.getBOOKING_NAME());
                tv_BOOKING_ID.setText(orderSubmitSuccessBean.getBOOKING_ID());
                tv_BOOKING_PHONE.setText(orderSubmitSuccessBean.getBOOKING_PHONE());
                tv_TOTAL.setText("￥ " + orderSubmitSuccessBean.getTOTAL());
                tv_count.setText("(" + orderSubmitSuccessBean.getCOUNT() + "人)");
                OrderSubmitSuccessBean.BILLSTATEBean billSTATE = orderSubmitSuccessBean.getBILLSTATE();
                // Without BILLSTATE the departure time, route, grade and price stay as they are in
                // the layout.
                if (billSTATE != null) {
                    tv_DEPARTURE_TIME.setText(billSTATE.getDEPARTURE_TIME());
                    // The route name and the berth name are joined with a dash, so "A" and "B"
                    // show as "A-B".
                    tv_start_end.setText(billSTATE.getSEAROUTE_ALISE() + "-" + billSTATE.getBERTH_NAME());
                    tv_BUNK_GRADE_NAME.setText(billSTATE.getBUNK_GRADE_NAME());
                    tv_FACT_PRICE.setText("￥" + billSTATE.getFACT_PRICE());
                }

                List<OrderSubmitSuccessBean.PASSENGERLISTSBean> passengerlists = orderSubmitSuccessBean.getPASSENGERLISTS();
                setCCRData(passengerlists);


            }
        }

        /**
         * Adds one item_contacts row per passenger, with the phone and radio hidden, and sets the
         * count. For example, two passengers show "2位", and null or an empty list shows "0位".
         */
        private void setCCRData(List<OrderSubmitSuccessBean.PASSENGERLISTSBean> passengerlists) {

            if (passengerlists != null && passengerlists.size() > 0) {

                for (int i = 0; i < passengerlists.size(); i++) {
                    // The row is inflated with no parent, so full-width layout params are set on
                    // it before it is added to lly_cars.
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

    }
}
