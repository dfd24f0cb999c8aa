/*
 * Sends a game role's details to the SDK backend and loads role data back, reporting outcomes
 * through listener callbacks. Each request builds a JSON body and signs the fields present so far:
 * it takes an MD5 of LibMD5Utils.buildSignStr output plus "&key=" and the FG_APP_KEY config value.
 * It then adds any unsigned fields and posts the body through the shared HttpConnectionUtil. The
 * base URL comes from the "API_URL" config value. A response counts as success only when its
 * "errno" equals RequestCode.SUCCESS; a null response or any other code goes to the failure
 * callback.
 */
package com.velritec.fgsdk.module.gamerole;

import android.util.Log;

import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.comm.RequestCode;
import com.velritec.fgsdk.module.e.Constants.ConfigParamsName;
import com.velritec.fgsdk.module.net.HttpConnectionUtil;
import com.velritec.fgsdk.module.net.HttpConnectionUtil.Callback;
import com.velritec.fgsdk.module.user.UserApi;
import com.velritec.fgsdk.utils.LibMD5Utils;
import com.velritec.fgsdk.utils.LibSysUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GameRoleApi {

  private GameRoleInfo roleInfo;
  /**
   * Shared by every request this object makes; each call sets the host and params on it before
   * calling syncPost.
   */
  private HttpConnectionUtil connectionUtil = new HttpConnectionUtil();

  /**
   * 提交游戏角色信息
   * 
   * @param roleInfo
   * @param listener
   */
  public void uploadRole(final GameRoleInfo roleInfo, final SubmitRoleListener listener) {
    // A null roleInfo makes the method return without posting and without calling the listener.
    if (roleInfo != null) {
      String intefaceUrl = FGSDKApi.getConfig("API_URL") + "/api/appsdk/createrole";
      JSONObject params = new JSONObject();
      // Each of the first four puts has its own try, so a JSONException on one still lets the
      // later fields be added.
      try {
        // 用户名
        params.put("uid", UserApi.getUsername());
      } catch (JSONException e1) {
        e1.printStackTrace();
      }
      try {
        // 应用ID
        params.put("sdkAppid", FGSDKApi.getConfig(ConfigParamsName.SDK_APP_ID));
      } catch (JSONException e1) {
        e1.printStackTrace();
      }
      try {
        // 服务器ID
        params.put("serverId", roleInfo.getServerId());
      } catch (JSONException e1) {
        e1.printStackTrace();
      }
      try {
        // 角色ID
        params.put("roleId", roleInfo.getRoleId());
      } catch (JSONException e1) {
        e1.printStackTrace();
      }
      // Only uid, sdkAppid, serverId and roleId are in params when the signature is built, so the
      // sign covers just those four. serverName, roleName, vip, level and partyName are added
      // afterwards and are not signed. Moving a put above this point changes the signature the
      // server has to verify.
      try {
        // md5校验码,sdkAppid,sign
        String signString = LibMD5Utils.buildSignStr(params) + "&key="
            + FGSDKApi.getConfig(ConfigParamsName.FG_APP_KEY);
        String sign = LibMD5Utils.getMD5(signString);
        // 必填参数
        params.put("sign", sign);
        // 服务器名称
        params.put("serverName", roleInfo.getServerName());
        // 角色名称
        params.put("roleName", roleInfo.getRoleName());
        // vip等级，没有可不传
        params.put("vip", roleInfo.getVip());
        // 角色等级
        params.put("level", roleInfo.getLevel());
        // 帮派名称，没有可不传
        params.put("partyName", roleInfo.getPartyName());
      } catch (JSONException e) {
        e.printStackTrace();
      }
      // optInt returns 0 when "errno" is missing, so a response without that key is judged by
      // whether 0 equals RequestCode.SUCCESS.
      connectionUtil.setHost(intefaceUrl).setParams(params).syncPost(new Callback() {

        @Override
        public void onCallback(JSONObject result) {
          if (result != null) {
            int status = result.optInt("errno");
            if (status == RequestCode.SUCCESS) {
              listener.onSuccess();
              Log.i("UploadRoleInfo", "success");
            } else {
              listener.onFaild();
              Log.i("UploadRoleInfo", "error");
            }
          } else {
            listener.onFaild();
          }
        }
      });
    }
  }

  /**
   * 提交游戏信息
   * 
   * @param roleInfo
   * @param listener
   */
  public void uploadRoleRecord(final GameRoleInfo roleInfo, final SubmitRoleListener listener) {
    // Same signing scheme as uploadRole, but posts to /api/appsdk/gamerecord and sends type, data
    // and ext after the sign instead of vip, level and partyName.
    if (roleInfo != null) {
      String intefaceUrl = FGSDKApi.getConfig("API_URL")
          + "/api/appsdk/gamerecord";
      JSONObject params = new JSONObject();
      try {
        // 用户名
        params.put("uid", UserApi.getUsername());
      } catch (JSONException e1) {
        e1.printStackTrace();
      }
      try {
        // 应用ID
        params.put("sdkAppid", FGSDKApi.getConfig(ConfigParamsName.SDK_APP_ID));
      } catch (JSONException e1) {
        e1.printStackTrace();
      }
      try {
        // 服务器ID
        params.put("serverId", roleInfo.getServerId());
      } catch (JSONException e1) {
        e1.printStackTrace();
      }
      try {
        // 角色ID
        params.put("roleId", roleInfo.getRoleId());
      } catch (JSONException e1) {
        e1.printStackTrace();
      }
      // As in uploadRole, the sign covers only uid, sdkAppid, serverId and roleId; serverName,
      // roleName, type, data and ext are added unsigned.
      try {
        // md5校验码,sdkAppid,sign
        String signString = LibMD5Utils.buildSignStr(params) + "&key="
            + FGSDKApi.getConfig(ConfigParamsName.FG_APP_KEY);
        String sign = LibMD5Utils.getMD5(signString);
        // 必填参数
        params.put("sign", sign);

        // 服务器名称
        params.put("serverName", roleInfo.getServerName());
        // 角色名称
        params.put("roleName", roleInfo.getRoleName());
        // 游戏记录类型
        params.put("type", roleInfo.getType());
        // 游戏记录数据
        params.put("data", roleInfo.getData());
        
        params.put("ext", roleInfo.getExt());
      } catch (JSONException e) {
        listener.onFaild();
      }
      connectionUtil.setHost(intefaceUrl).setParams(params).syncPost(new Callback() {

        @Override
        public void onCallback(JSONObject result) {
          if (result != null) {
            int status = result.optInt("errno");
            if (status == RequestCode.SUCCESS) {
              listener.onSuccess();
              Log.i("UploadRoleInfo", "success");
            } else {
              listener.onFaild();
              Log.i("UploadRoleInfo", "error");
            }
          } else {
            listener.onFaild();
          }
        }
      });
    }
  }

  /**
   * 加载游戏角色信息
   * 
   * @param username
   * @param ext
   * @param listener
   */
  public void loadRoleInfo(String username,String ext, final LoadRoleListener listener) {
    // When LibSysUtils.isEmpty reports the username empty, the method logs and returns without
    // calling the listener.
    if (LibSysUtils.isEmpty(username)) {
      Log.i("GameRoleApi", "loadRoleInfo function params username is null");
      return;
    }
    String intefaceUrl = FGSDKApi.getConfig("API_URL")
        + "/api/appsdk/roleinfo";
    if(ext==null)
    {
      intefaceUrl = FGSDKApi.getConfig("API_URL")
              + "/api/appsdk/roleinfo";
    }
    JSONObject params = new JSONObject();
    // Here the signed keys are sdkappid, in lower case unlike the upload methods, and uid; sign is
    // put last so it is not part of its own input.
    try {
      // 应用ID
      params.put("sdkappid", FGSDKApi.getConfig(ConfigParamsName.SDK_APP_ID));
      // 用户名
      params.put("uid", username);
      // md5校验码,sdkAppid,sign
      String signString = LibMD5Utils.buildSignStr(params) + "&key="
          + FGSDKApi.getConfig(ConfigParamsName.FG_APP_KEY);
      String sign = LibMD5Utils.getMD5(signString);
      // 必填参数
      params.put("sign", sign);
    } catch (JSONException e) {
      e.printStackTrace();
      // Nulling params on a JSON error skips the request below, so the listener is never called in
      // that case.
      params = null;
    }
    if (params != null) {
      // Unlike the upload methods, the listener receives the full response on success and on a
      // non-success errno, and null when no response arrived.
      connectionUtil.setHost(intefaceUrl).setParams(params).syncPost(new Callback() {

        @Override
        public void onCallback(JSONObject result) {
          if (result != null) {
            int status = result.optInt("errno");
            if (status == RequestCode.SUCCESS) {
              listener.loadSuccess(result);
              Log.i("UploadRoleInfo", "success");
            } else {
              listener.loadFailed(result);
              Log.i("UploadRoleInfo", "error");
            }
          } else {
            listener.loadFailed(null);
          }
        }
      });
    }
  }

}
