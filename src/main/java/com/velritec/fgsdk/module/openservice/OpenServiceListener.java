/*
 * Receives the response data once the player may enter the service.
 */
package com.velritec.fgsdk.module.openservice;

import org.json.JSONObject;

public interface OpenServiceListener {
    void entrySuccess(JSONObject data_obj);
}
