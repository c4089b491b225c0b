/*
 * Order-submission screen for a boat ticket: the activity hosts a single fragment that shows the
 * chosen sailing and seat grade from the launching intent, collects passengers and one ticket
 * collector, and posts the order. Passenger and collector picks come back through
 * onActivityResult. The results are merged into two contact lists, redrawn by AddView, and priced
 * by refershCount. Submitting requires a logged-in user and both lists non-empty. A successful
 * server reply then opens ActivityOrderConfirm with the order result and the same trip extras.
 */
package com.dortazo.wxdl.ticket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.ticket.base.BaseBean;
import com.dortazo.wxdl.ticket.base.SingleFragmentActivity;
import com.dortazo.wxdl.ticket.bean.ContactsBean;
import com.dortazo.wxdl.ticket.bean.GradelistBean;
import com.dortazo.wxdl.ticket.bean.OrderSubmitSuccessBean;
import com.dortazo.wxdl.ticket.bean.TicketListBean;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.ticket.util.DialogLoading;
import com.dortazo.wxdl.ticket.util.HttpAddress;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.StaticMethod;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class ActivityOrderSubmit extends SingleFragmentActivity {

    /**
     * Sets the screen title and hides the base class's loading state before handing back a fresh
     * fragment, which reads its data from the activity's intent rather than from arguments.
     */
    @Override
    protected Fragment createFragment() {
        this.setTitle("订单");
        hideLoading();
        return FragmentOrderSubmit.newInstance();
    }

    public static class FragmentOrderSubmit extends Fragment implements View.OnClickListener {
        Dialog showLoading;
        private TicketListBean ticketListBean;
        private GradelistBean gradelistBean;
        private TextView tv_SHIP_NAME;
        private TextView tv_start_address;
        private TextView tv_end_address;
        private TextView tv_SEAROUTE_ALISE;
        private TextView tv_BERTH_NAME;
        private TextView tv_DEPARTURE_TIME;
        private TextView tv_BUNK_GRADE_NAME;
        private TextView tv_PRICE;
        private LinearLayout lly_ccr;
        private LinearLayout lly_qpr;
        /**
         * Request codes that onActivityResult uses to tell apart the passenger picker, the
         * collector picker, the plate-number list and the contact editor.
         */
        private int requestCodeAddCCR = 1001;
        private int requestCodeAddQPR = 1002;
        private int requestCodeAddCPH = 1003;
        private int requestCodeAddEDIT = 1004;
        private TextView tv_allPrice;
        private TextView tv_number;

        /**
         * Passengers; their count drives the ticket number and total price, and their PASSENGERID
         * values are sent with the order.
         */
        private ArrayList<ContactsBean> contactsBeansCCR = new ArrayList<>();
        /**
         * Ticket collector; every path that adds to this list clears it first, so it holds at most
         * one contact, and postOrder reads element 0.
         */
        private ArrayList<ContactsBean> contactsBeansQPR = new ArrayList<>();
        private String starsite;
        private String endsite;
        private TextView tv_cftime;

        public static FragmentOrderSubmit newInstance() {
            FragmentOrderSubmit fragmentOrderSubmit = new FragmentOrderSubmit();
            return fragmentOrderSubmit;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_order_submit, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            //获取数据
            ticketListBean = (TicketListBean) getActivity().getIntent().getSerializableExtra("ticketListBean");
            gradelistBean = (GradelistBean) getActivity().getIntent().getSerializableExtra("gradelistBean");
            starsite = getActivity().getIntent().getStringExtra("starsite");
            endsite = getActivity().getIntent().getStringExtra("endsite");
            initView(view);
        }

        private void initView(View view) {
            tv_SHIP_NAME = (TextView) view.findViewById(R.id.tv_SHIP_NAME);
            tv_start_address = (TextView) view.findViewById(R.id.tv_start_address);
            tv_SEAROUTE_ALISE = (TextView) view.findViewById(R.id.tv_SEAROUTE_ALISE);
            tv_cftime = (TextView) view.findViewById(R.id.tv_cftime);
            tv_end_address = (TextView) view.findViewById(R.id.tv_end_address);
            tv_BERTH_NAME = (TextView) view.findViewById(R.id.tv_BERTH_NAME);
            tv_DEPARTURE_TIME = (TextView) view.findViewById(R.id.tv_DEPARTURE_TIME);
            tv_BUNK_GRADE_NAME = (TextView) view.findViewById(R.id.tv_BUNK_GRADE_NAME);
            tv_PRICE = (TextView) view.findViewById(R.id.tv_PRICE);
            tv_number = (TextView) view.findViewById(R.id.tv_number);
            tv_allPrice = (TextView) view.findViewById(R.id.tv_allPrice);

            lly_ccr = (LinearLayout) view.findViewById(R.id.lly_ccr);
            lly_qpr = (LinearLayout) view.findViewById(R.id.lly_qpr);

            view.findViewById(R.id.img_addpqr).setOnClickListener(this);
            view.findViewById(R.id.img_addccr).setOnClickListener(this);
            view.findViewById(R.id.img_addCar).setOnClickListener(this);//车牌
            view.findViewById(R.id.btn_submit).setOnClickListener(this);//提交订单

            // Runs after every view is looked up, since setData writes into them.
            setData();

        }


        /**
         * Each bean may be absent, so each block is guarded separately. The departure time is
         * shown in two places, tv_cftime and tv_DEPARTURE_TIME. The total is computed only when a
         * grade is present, because refershCount reads its price.
         */
        private void setData() {
            if (ticketListBean != null) {
                tv_SHIP_NAME.setText(ticketListBean.getSHIP_NAME());
                tv_start_address.setText(starsite);
                tv_end_address.setText(endsite);
                tv_SEAROUTE_ALISE.setText(ticketListBean.getSEAROUTE_ALISE());
                tv_BERTH_NAME.setText(ticketListBean.getBERTH_NAME());
                tv_cftime.setText(ticketListBean.getDEPARTURE_TIME());
                tv_DEPARTURE_TIME.setText(ticketListBean.getDEPARTURE_TIME());
            }
            if (gradelistBean != null) {
                tv_BUNK_GRADE_NAME.setText(gradelistBean.getBUNK_GRADE_NAME());
                tv_PRICE.setText("￥" + gradelistBean.getPRICE());
                refershCount();
            }
        }

        /**
         * Rebuilds the rows for one contact list from scratch. The type argument picks the backing
         * list: 0 for passengers, 1 for the collector. That choice decides which list a delete
         * touches and which "type" extra the editor receives, so the edited contact returns to the
         * right list.
         */
        private void AddView(final LinearLayout lly, final ArrayList<ContactsBean> contactsBeans, final int type) {
            lly.removeAllViews();
            if (contactsBeans != null) {
                for (int i = 0; i < contactsBeans.size(); i++) {
                    final ContactsBean contactsBean = contactsBeans.get(i);
                    final View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_order_boat_people, null);
                    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    TextView tv_card = (TextView) view.findViewById(R.id.tv_card);
                    tv_name.setText(contactsBean.getPASSENGER_NAME());
                    tv_card.setText("身份证号:"+contactsBean.getPERSON_CARD_ID());
                    view.findViewById(R.id.img_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes both the row and the same bean object from its list, then
                            // recomputes the totals so the count and price follow the deletion.
                            lly.removeView(view);
                            if (type == 0) {
                                contactsBeansCCR.remove(contactsBean);
                            } else if (type == 1) {
                                contactsBeansQPR.remove(contactsBean);
                            }
                            refershCount();
                        }
                    });
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the contact editor in edit mode. Its result comes back under
                            // requestCodeAddEDIT, and the echoed "type" ("addqpr" or empty) tells
                            // onActivityResult which list to update.
                            Intent intent = new Intent(getActivity(), ActivityAddContacts.class);
                            intent.putExtra("item", contactsBean);
                            intent.putExtra("isedit", true);
                            if (type == 0) {
                                intent.putExtra("type", "");
                            } else if (type == 1) {
                                intent.putExtra("type", "addqpr");
                            }
                            startActivityForResult(intent, requestCodeAddEDIT);
                        }
                    });

                    lly.addView(view);
                }
            } else {
                lly.removeAllViews();
            }
            // Called after every rebuild, including the collector list, so the totals stay current
            // even when only the collector changed.
            refershCount();
        }

        /**
         * Totals count passengers only; the collector is not charged. The price must be integer
         * text for parseInt. Example: price "120" with 3 passengers gives "3位" and "￥360".
         */
        private void refershCount() {
            String price = gradelistBean.getPRICE();
            int price_int = Integer.parseInt(price);
            tv_number.setText(contactsBeansCCR.size() + "位");
            tv_allPrice.setText("￥" + (contactsBeansCCR.size() * price_int));
        }

        @Override
        public void onClick(View v) {
            // Every button first checks the global login id; when it is 0 it shows a toast and
            // opens LoginActivity instead of acting.
            switch (v.getId()) {
                case R.id.img_addpqr:
                    if(Constant.userId==0){
                        StaticMethod.showToast(getActivity(), "您还没有登录，请登录后继续");
                        Intent intent=new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }else{
                        startActivityForResult(new Intent(getActivity(), ActivityContactsList.class).putExtra("type","addqpr"), requestCodeAddQPR);
                    }
                    break;
                case R.id.img_addccr:
                    if(Constant.userId==0){
                        StaticMethod.showToast(getActivity(), "您还没有登录，请登录后继续");
                        Intent intent=new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }else{
                        // Passes the current passenger count to the picker.
                        startActivityForResult(new Intent(getActivity(), ActivityContactsList.class).putExtra("count", contactsBeansCCR.size()), requestCodeAddCCR);
                    }
                    break;
                case R.id.img_addCar://车牌添加
                    if(Constant.userId==0){
                        StaticMethod.showToast(getActivity(), "您还没有登录，请登录后继续");
                        Intent intent=new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }else{
                        // The plate-number result is received in onActivityResult but left
                        // unprocessed.
                        startActivityForResult(new Intent(getActivity(), ActivityLicenseNumberList.class), requestCodeAddCPH);
                    }
                    break;
                case R.id.btn_submit://提交订单
                    if(Constant.userId==0){
                        StaticMethod.showToast(getActivity(), "您还没有登录，请登录后继续");
                        Intent intent=new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }else{
                        // isPass guarantees at least one passenger and one collector, which
                        // postOrder depends on for trimming the id list and reading the collector.
                        if (isPass()) {
                            postOrder();
                        }
                    }
                   break;
            }
        }

        private void postOrder() {
            // The uid sent to the server comes from shared preferences under "userId" (default 0),
            // not from the Constant.userId used for the login check.
            int userId = StaticMethod.getSharedPreferences(getActivity()).getInt("userId", 0);
            final StringBuffer sBuffer = new StringBuffer();
            for (int i = 0; i < contactsBeansCCR.size(); i++) {
                sBuffer.append(contactsBeansCCR.get(i).getPASSENGERID() + ",");
            }
            // Drops the trailing comma. Example: ids 5 and 9 build "5,9," and this yields "5,9".
            // With no passengers the end index would be -1, which the isPass check prevents.
            CharSequence CcrIdlist = sBuffer.subSequence(0, sBuffer.length() - 1);
            // The dialog handle is kept in a field so that either callback can dismiss it.
            showLoading = DialogLoading.showLoading(getActivity(), "订单提交中");
            OkHttpUtils.post()
                    .url(HttpAddress.ORDERPAY)
                    .addParams("uid", userId + "")
                    .addParams("type", "1")
                    .addParams("planId", ticketListBean.getPLAN_ID())
                    .addParams("PASSENGERID", CcrIdlist.toString())
                    .addParams("ticketNum", contactsBeansCCR.size() + "")
                    .addParams("BOOKINGID", contactsBeansQPR.get(0).getBOOKINGID())
                    .addParams("gradeId", gradelistBean.getBUNK_GRADE_ID())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // The reply can arrive after the fragment has left its activity, so
                            // both callbacks stop early when there is no activity to show a toast
                            // or start a screen.
                            if (getActivity() == null) {
                                return;
                            }
                            StaticMethod.showToast(getActivity(), "订单提交失败");
                            if (showLoading != null) {
                                showLoading.dismiss();
                            }
                        }

                        @Override
                        public void onResponse(String response) {
                            if (getActivity() == null) {
                                return;
                            }

                            // The reply is read as a BaseBean envelope first. Only when it reports
                            // ok is its data field parsed again into the order result.
                            BaseBean strToBean = CheckUtil.strToBean(response, BaseBean.class);
                            if (strToBean.isOk()) {
                                OrderSubmitSuccessBean orderSubmitSuccessBean = CheckUtil.strToBean(strToBean.getData(), OrderSubmitSuccessBean.class);
                                // The confirm screen receives the server's order result plus the
                                // same trip extras this screen was opened with, so it can
                                // redisplay the trip.
                                getActivity().startActivity(new Intent(getActivity(), ActivityOrderConfirm.class)
                                        .putExtra("orderSubmitSuccessBean", orderSubmitSuccessBean)
                                        .putExtra("ticketListBean", ticketListBean)
                                        .putExtra("gradelistBean", gradelistBean)
                                        .putExtra("starsite", starsite)
                                        .putExtra("endsite", endsite)
                                );

                            } else {
                                // On a rejected order, the server's own error message is shown.
                                StaticMethod.showToast(getActivity(), strToBean.getErrorMsg());
                            }
                            if (showLoading != null) {
                                showLoading.dismiss();
                            }

                        }
                    });

        }


        //判断是否能提交订单
        private boolean isPass() {
            // Passengers are checked before the collector, so only the first missing item is
            // reported in the toast.
            boolean isPass = false;
            if (contactsBeansCCR.size() <= 0) {
                StaticMethod.showToast(getActivity(), "请添加乘船人");
            } else if (contactsBeansQPR.size() <= 0) {
                StaticMethod.showToast(getActivity(), "请添加取票人");
            } else {
                isPass = true;
            }

            return isPass;
        }


        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Cancelled or failed pickers change nothing.
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == requestCodeAddCCR) {
                    // The passenger picker returns its selection as a serialized list string, not
                    // a Serializable extra, so it is parsed with CheckUtil.strToList.
                    String stringExtra = data.getStringExtra("item");
                    ArrayList<ContactsBean> contactsBean = CheckUtil.strToList(stringExtra, ContactsBean.class);
                    if (contactsBean != null && contactsBean.size() > 0) {
                        for (int i = 0; i < contactsBean.size(); i++) {
                            ContactsBean contactsBean2 = contactsBean.get(i);
                            boolean isAdd = false;
                            // Skips picks already present by PASSENGERID. Example: existing {5}
                            // and picked {5, 9} leave {5, 9}.
                            for (int j = 0; j < contactsBeansCCR.size(); j++) {
                                ContactsBean contactsBeanCCR = contactsBeansCCR.get(j);
                                if (contactsBeanCCR.getPASSENGERID().equals(contactsBean2.getPASSENGERID())) {
                                    isAdd = true;
                                    break;
                                }
                            }
                            if (!isAdd) {
                                contactsBeansCCR.add(contactsBean2);
                            }

                        }
                        // Rows are redrawn only when the pick was non-empty.
                        AddView(lly_ccr, contactsBeansCCR, 0);
                    }
                } else if (requestCode == requestCodeAddQPR) {
                    // The collector comes back as a single Serializable contact.
                    ContactsBean contactsBean = (ContactsBean) data.getSerializableExtra("item");
                    // Clearing first makes a new pick replace the previous collector.
                    contactsBeansQPR.clear();
                    boolean isAdd = false;
                    for (int j = 0; j < contactsBeansQPR.size(); j++) {
                        ContactsBean contactsBeanCCR = contactsBeansQPR.get(j);
                        if (contactsBeanCCR.getPASSENGERID().equals(contactsBean.getPASSENGERID())) {
                            isAdd = true;
                            break;
                        }
                    }
                    if (!isAdd) {
                        contactsBeansQPR.add(contactsBean);
                        AddView(lly_qpr, contactsBeansQPR, 1);
                    }
                } else if (requestCode == requestCodeAddCPH) {
                    //车牌添加
                } else if (requestCode == requestCodeAddEDIT) {
                    // An edited contact returns with the "type" that AddView sent, which routes it
                    // to the collector or the passenger list.
                    ContactsBean contactsBean = (ContactsBean) data.getSerializableExtra("item");
                    String type = data.getStringExtra("type");
                    if ("addqpr".equals(type)) {
                        // The edited collector replaces the list's only entry.
                        contactsBeansQPR.clear();
                        contactsBeansQPR.add(contactsBean);
                        AddView(lly_qpr, contactsBeansQPR, 1);
                    } else {
                        if(contactsBeansCCR!=null&&contactsBeansCCR.size()>0) {
                            int size = contactsBeansCCR.size();
                            for (int i = 0; i < size; i++) {
                                ContactsBean contactsBeanCCR = contactsBeansCCR.get(i);
                                // The edited passenger replaces the entry with the same
                                // PASSENGERID. It is removed and appended, so it moves to the end
                                // of the list and its row is redrawn last.
                                if (contactsBeanCCR.getPASSENGERID().equals(contactsBean.getPASSENGERID())) {
                                    contactsBeansCCR.remove(i);
                                    contactsBeansCCR.add(contactsBean);
                                    break;
                                }
                            }
                        }else{
                            // With no passengers listed, the edited contact is simply added.
                            contactsBeansCCR.add(contactsBean);
                        }
                        AddView(lly_ccr, contactsBeansCCR, 0);
                    }
                }
            }
        }


    }
}
