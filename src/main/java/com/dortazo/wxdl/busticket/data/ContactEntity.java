/*
 * Reads the saved-passengers reply into contact objects, one per item of its data array. The
 * setters let pages build or edit a contact locally.
 */
package com.dortazo.wxdl.busticket.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用乘车人（serviceapi/coach/getContacts 的 data 列表项）。
 */
public class ContactEntity {
    private String id;
    private String name;
    private String phoneNubmer;
    private String personId;

    /** 解析乘车人列表；回复无法解析时为 null。 */
    public static List<ContactEntity> convertToEntities(String json) {
        try {
            // A missing "data" yields an empty list. Absent keys become empty strings through
            // optString, so the fields are non-null after parsing.
            JSONArray data = new JSONObject(json).optJSONArray("data");
            List<ContactEntity> list = new ArrayList<ContactEntity>();
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject o = data.getJSONObject(i);
                ContactEntity c = new ContactEntity();
                c.id = o.optString("id");
                c.name = o.optString("name");
                // The server's mobile and cardno keys fill phoneNubmer and personId.
                c.phoneNubmer = o.optString("mobile");
                c.personId = o.optString("cardno");
                list.add(c);
            }
            return list;
        } catch (JSONException e) {
            // Any item that is not an object fails the whole list, and the caller gets null.
            return null;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNubmer() {
        return phoneNubmer;
    }

    public void setPhoneNubmer(String phoneNubmer) {
        this.phoneNubmer = phoneNubmer;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }
}
