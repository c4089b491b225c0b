/*
 * Shows passenger contacts in the item_contacts layout in one of two modes, chosen by type. With
 * an empty type it is a multi-select list: a checkbox per row adds or removes the contact in
 * selectContacts, which the host reads through getSelectContacts, and tapping the row opens
 * ActivityAddContacts for editing. With a non-empty type it is a picker: the checkbox is hidden,
 * and tapping a row returns that contact as the "item" extra and finishes the hosting Activity.
 * Contacts are matched by PASSENGERID everywhere.
 */
package com.dortazo.wxdl.ticket.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.ActivityAddContacts;
import com.dortazo.wxdl.ticket.bean.ContactsBean;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.util.StaticMethod;

import java.util.ArrayList;

public class ContactsAdapter extends BaseAdapter {
    /**
     * Number of passengers already chosen elsewhere; addSelect adds it to the current selection
     * size when checking the five-passenger limit.
     */
    private int count = 0;
    private ArrayList<ContactsBean> contacts;
    private Context mContext;
    private String type;
    /**
     * The live selection list; getSelectContacts hands out this same list, so the host sees later
     * taps without asking again.
     */
    private ArrayList<ContactsBean> selectContacts = new ArrayList<>();

    public ContactsAdapter(Context mContext, ArrayList<ContactsBean> contacts, String type, int count) {
        this.mContext = mContext;
        this.contacts = contacts;
        this.type = type;
        this.count = count;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    public ArrayList<ContactsBean> getSelectContacts() {
        return selectContacts;
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contacts, null);
        }
        final ContactsBean item = (ContactsBean) getItem(position);
        TextView tv_name = (TextView) CheckUtil.get(convertView, R.id.tv_name);
        TextView tv_card = (TextView) CheckUtil.get(convertView, R.id.tv_card);
        TextView tv_phone = (TextView) CheckUtil.get(convertView, R.id.tv_phone);
        final CheckBox rb_select = (CheckBox) CheckUtil.get(convertView, R.id.rb_select);
        // An empty type means selection mode, so only then is the checkbox shown.
        if (TextUtils.isEmpty(type)) {
            rb_select.setVisibility(View.VISIBLE);
        } else {
            rb_select.setVisibility(View.GONE);
        }
        // The check state is recomputed from selectContacts on every bind because a recycled row's
        // CheckBox still holds the previous contact's state.
        boolean isChecked = false;
        for (ContactsBean selected : selectContacts) {
            if (selected.getPASSENGERID().equals(item.getPASSENGERID())) {
                isChecked = true;
                break;
            }
        }
        rb_select.setChecked(isChecked);
        tv_name.setText(item.getPASSENGER_NAME());
        tv_card.setText(item.getPERSON_CARD_ID());
        tv_phone.setText(item.getPASSENGER_MOBILE());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(type)) {
                    // Picker mode: mContext is cast to Activity to set the result and finish, so
                    // this adapter must be built with an Activity in this mode.
                    Intent intent = new Intent();
                    intent.putExtra("item", item);
                    ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                    ((Activity) mContext).finish();
                } else {
                    // Selection mode: the row tap opens the edit screen with the contact and
                    // "isedit" set to true.
                    mContext.startActivity(new Intent(mContext, ActivityAddContacts.class).putExtra("item", item).putExtra("isedit", true));
                }
            }
        });

        rb_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSelect(item, rb_select);
            }
        });
        return convertView;
    }

    /**
     * Toggles a contact in the selection. The CheckBox has already flipped itself when its click
     * listener runs, so refusing a new contact must uncheck it again. Example: count 3 with 2
     * selected gives 3 + 2 == 5, so the next tap on an unselected contact shows the "乘客限 5 位"
     * toast and unchecks; with count 3 and 1 selected the contact is added.
     */
    private void addSelect(ContactsBean item, CheckBox checkBox) {
        boolean isExist = false;
        for (int i = 0; i < selectContacts.size(); i++) {
            ContactsBean contactsBeanCCR = selectContacts.get(i);
            if (contactsBeanCCR.getPASSENGERID().equals(item.getPASSENGERID())) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            if (count + selectContacts.size() == 5) {
                StaticMethod.showToast(mContext, "乘客限 5 位");
                checkBox.setChecked(false);
            } else {
                selectContacts.add(item);
            }
        } else {
            // Already selected, so the tap deselects it by removing the entry with the same
            // PASSENGERID.
            for (int i = 0; i < selectContacts.size(); i++) {
                ContactsBean contactsBeanCCR = selectContacts.get(i);
                if (contactsBeanCCR.getPASSENGERID().equals(item.getPASSENGERID())) {
                    selectContacts.remove(contactsBeanCCR);
                }
            }
        }


    }
}
