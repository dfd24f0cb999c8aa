package com.velritec.fgsdk.module.gamerole;

import org.json.JSONObject;

/**
 * the listener for load game role
 * 
 */
public interface LoadRoleListener {

  /**
   * Gets the full response whose errno equals RequestCode.SUCCESS.
   */
  void loadSuccess(JSONObject result);

  /**
   * result is null when no response came back.
   */
  void loadFailed(JSONObject result);

}
