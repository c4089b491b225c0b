/*
 * Shows a form to add or edit either a passenger contact or a ticket collector, and posts it to
 * the server with FinalHttp. The activity and its fragment read the same intent extras: "type"
 * (empty for a passenger, "addqpr" for a collector), "isedit", and in edit mode "item". The
 * fragment's button runs isPass, which copies the three fields into str_name, str_card and
 * str_phone, and then postAdd, which sends those strings. On a successful reply the screen returns
 * RESULT_OK with the sent data and closes.
 */
package com.dortazo.wxdl.ticket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.base.BaseBean;
import com.dortazo.wxdl.ticket.base.SingleFragmentActivity;
import com.dortazo.wxdl.ticket.bean.ContactsBean;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.ticket.util.DialogLoading;
import com.dortazo.wxdl.ticket.util.HttpAddress;
import com.dortazo.wxdl.util.StaticMethod;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 添加联系人
 */
public class ActivityAddContacts extends SingleFragmentActivity {


    /**
     * Sets the title from the extras: an empty type gives the contact wording and "addqpr" the
     * collector wording, with isedit choosing edit over add; any other non-empty type leaves the
     * title unset.
     */
    @Override
    protected Fragment createFragment() {
        String type = getIntent().getStringExtra("type");
        boolean isedit = getIntent().getBooleanExtra("isedit", false);
        if (TextUtils.isEmpty(type)) { // 用户
            if (isedit) {
                setTitle("编辑联系人");
            } else {
                setTitle("添加联系人");
            }
        } else if ("addqpr".equalsIgnoreCase(type)) { // 取票人
            if (isedit) {
                setTitle("编辑取票人");
            } else {
                setTitle("添加取票人");
            }
        }
        hideLoading();
        return FragmetnAddContacts.newInstance();
    }

    /**
     * Holds the state for one add or edit; the str_ fields are set only by isPass, so postAdd must
     * never run before it.
     */
    public static class FragmetnAddContacts extends Fragment {
        private EditText et_name;
        private EditText et_card;
        private EditText et_phone;
        private String str_name;
        private String str_card;
        private String str_phone;
        private Dialog showLoading;
        private boolean isedit;
        /**
         * Record under edit, set only when isedit is true; its id is sent back so the server
         * updates it instead of adding one.
         */
        private ContactsBean item;
        private String type;

        public static FragmetnAddContacts newInstance() {
            FragmetnAddContacts fragmetnAddContacts = new FragmetnAddContacts();
            return fragmetnAddContacts;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_add_contacts, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            initView(view);
        }

        private void initView(View view) {
            this.type = getActivity().getIntent().getStringExtra("type");
            this.isedit = getActivity().getIntent().getBooleanExtra("isedit", false);

            et_phone = (EditText) view.findViewById(R.id.et_phone);
            et_name = (EditText) view.findViewById(R.id.et_name);
            et_card = (EditText) view.findViewById(R.id.et_card);

            // In collector mode the lly_lx section is hidden and the phone hint says that ticket
            // pickup messages go to this number.
            if (!TextUtils.isEmpty(type)) {
                if ("addqpr".equalsIgnoreCase(type)) {
                    view.findViewById(R.id.lly_lx).setVisibility(View.GONE);
                    et_phone.setHint("(重要) 接收取票信息");
                }
            }

            view.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean pass = isPass();
                    if (pass) {
                        postAdd();
                    }
                }
            });
            // Edit mode needs the caller to pass a ContactsBean as "item"; the form is filled from
            // its passenger getters whatever the type.
            if (isedit) {
                item = (ContactsBean) getActivity().getIntent().getSerializableExtra("item");
                et_phone.setText(item.getPASSENGER_MOBILE());
                et_name.setText(item.getPASSENGER_NAME());
                et_card.setText(item.getPERSON_CARD_ID());
            }
        }

        /**
         * 检测
         */
        private boolean isPass() {
            // Checks name, card and phone in that order and toasts only the first empty one;
            // TextUtils.isEmpty counts only null or zero length, so a field of spaces passes.
            boolean pass = false;
            str_name = et_name.getText().toString();
            str_card = et_card.getText().toString();
            str_phone = et_phone.getText().toString();

            if (TextUtils.isEmpty(str_name)) {
                StaticMethod.showToast(getActivity(), "请输入用户姓名");
            } else if (TextUtils.isEmpty(str_card)) {
                StaticMethod.showToast(getActivity(), "请输入证件号码");
            } else if (TextUtils.isEmpty(str_phone)) {
                StaticMethod.showToast(getActivity(), "请输入手机号码");
            } else {
                pass = true;
            }
            return pass;
        }

        /**
         * Copy of the submitted values, handed back to the caller on success so the caller gets
         * the new data without reloading.
         */
        private ContactsBean contactsBean;

        /**
         * 提交数据
         */
        private void postAdd() {
            contactsBean = new ContactsBean();
            FinalHttp finalHttp = new FinalHttp();
            AjaxParams params = new AjaxParams();
            // Passenger mode sends PASSENGER_ keys and any non-empty type sends BOOKING_ keys; the
            // bean gets the matching setters so it mirrors the request.
            if (TextUtils.isEmpty(type)) {
                params.put("PASSENGER_NAME", str_name);
                params.put("PERSON_CARD_ID", str_card);
                params.put("PASSENGER_MOBILE", str_phone);
                contactsBean.setPASSENGER_NAME(str_name);
                contactsBean.setPERSON_CARD_ID(str_card);
                contactsBean.setPASSENGER_MOBILE(str_phone);
            } else {
                params.put("BOOKING_NAME", str_name);
                params.put("BOOKING_PHONE", str_phone);
                params.put("BOOKING_ID", str_card);
                contactsBean.setBOOKING_NAME(str_name);
                contactsBean.setBOOKING_PHONE(str_phone);
                contactsBean.setBOOKING_ID(str_card);
            }
            // An edit adds the record id, which both modes read from item.getPASSENGERID() and
            // send as PASSENGERID or BOOKINGID.
            if (isedit) {
                if (TextUtils.isEmpty(type)) {
                    params.put("PASSENGERID", item.getPASSENGERID());
                    contactsBean.setPASSENGERID(item.getPASSENGERID());
                } else {
                    params.put("BOOKINGID", item.getPASSENGERID());
                    contactsBean.setBOOKINGID(item.getPASSENGERID());
                }
            }
            // Owner id saved in shared preferences, or 0 if none was stored.
            int userId = StaticMethod.getSharedPreferences(getActivity()).getInt("userId", 0);
            params.put("uid", "" + userId);
            String url = HttpAddress.PASSENGERADD;

            // This local type hides the field; an empty value posts to PASSENGERADD, "addqpr" to
            // TICKETSADD, and any other value keeps the PASSENGERADD default while still using
            // BOOKING_ keys.
            String type = getActivity().getIntent().getStringExtra("type");
            if (TextUtils.isEmpty(type)) {
                url = HttpAddress.PASSENGERADD;
            } else {
                if ("addqpr".equalsIgnoreCase(type)) {
                    url = HttpAddress.TICKETSADD;
                }
            }
            finalHttp.post(url, params, new AjaxCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    // Kept in showLoading so that either the success callback or the failure
                    // callback can dismiss it.
                    showLoading = DialogLoading.showLoading(getActivity(), "提交信息中...");
                }

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    if (showLoading != null) {
                        showLoading.dismiss();
                    }
                    BaseBean baseBean = CheckUtil.strToBean(t, BaseBean.class);
                    // Only a reply that BaseBean marks ok closes the screen, returning the bean as
                    // "item" and the type as "type"; otherwise the server's message is shown and
                    // the form stays open to retry.
                    if (baseBean.isOk()) {
                        StaticMethod.showToast(getActivity(), "操作成功");

                        Intent intent = new Intent();
                        intent.putExtra("item", contactsBean);
                        intent.putExtra("type", type);

                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    } else {
                        StaticMethod.showToast(getActivity(), baseBean.getErrorMsg());
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // Network or HTTP failures show one generic message and keep the form and its
                    // input.
                    StaticMethod.showToast(getActivity(), "添加失败");
                    if (showLoading != null) {
                        showLoading.dismiss();
                    }
                }
            });

        }
    }
}
