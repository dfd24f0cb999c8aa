/*
 * Serialises a username and an API token into a JSON string.
 */
package com.velritec.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员信息
 */
public class UserInfoBean {

    private String username;
    private String api_token;

    /**
     * A null field is left out of the output, because JSONObject.put with a null value removes the
     * key. A JSONException is printed, and the partly filled object is still returned.
     */
    public String bean2String() {
        JSONObject json = new JSONObject();
        try {
            json.put("username", username);
            json.put("api_token", api_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
