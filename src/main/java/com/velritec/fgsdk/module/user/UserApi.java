/*
 * Holds the signed-in user's session as static state and runs login, user lookup, logout and exit
 * against the SDK's server. The session lives in two places: the static api_token and username
 * fields, and the user JSON saved under the fg_user_info preferences key. getApi_token prefers the
 * saved copy. Logins pass through login or loginPhone into _doLogin, which either starts the guest
 * quick login or posts a platform login. A successful platform login calls queryUser, which saves
 * the returned user data before handing the record to FGSDKApi.runMThread. Platform-login results
 * go to the static ulistener, which only the login overloads set. Logout and exit first confirm
 * through two-button dialogs.
 */
package com.velritec.fgsdk.module.user;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.velritec.bean.LoginBean;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.comm.RequestCode;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.e.eOption;
import com.velritec.fgsdk.module.net.HttpConnectionUtil;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.PlatformLoginResultListener;
import com.velritec.fgsdk.module.user.impl.QueryUserListener;
import com.velritec.fgsdk.module.user.impl.UserExitGameListener;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.module.user.impl.UserLoginOutListener;
import com.velritec.fgsdk.ui.dialog.FGCustomDialogUtils;
import com.velritec.fgsdk.ui.dialog.FGDialogManagerUtils;
import com.velritec.fgsdk.ui.dialog.MainLoginDialog;
import com.velritec.fgsdk.ui.dialog.ThirdPartyLoginDialog;
import com.velritec.fgsdk.utils.LibDataUtils;
import com.velritec.fgsdk.utils.LibMD5Utils;
import com.velritec.fgsdk.utils.LibSharedPreferencesUtils;
import com.velritec.fgsdk.utils.LibSysUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户Api类
 */
public class UserApi {

    /**
     * Both fields are set by each login overload. ulistener receives every result from
     * _doPlatformLogin's callback, including switch-account retries.
     */
    private static eLogin loginType;//平台类型
    private static UserListener ulistener;

    /**
     * Preferences key for the user data JSON saved by queryUser. Its presence is what newLogin and
     * loginOut treat as a live session.
     */
    private static final String FG_USER_INFO_KEY = "fg_user_info";


    public static eLogin getLoginType() {
        return loginType;
    }


    private static String username;//会员名

    public static String getUsername() {
        return username;
    }

    private static String api_token;//会话ID

    /**
     * A saved record wins over the in-memory token. The in-memory value is used only when spUtils
     * is null or nothing is saved under the key.
     */
    public static String getApi_token() {
        if(spUtils != null && spUtils.getInfo(FG_USER_INFO_KEY) != null){
            //从存储中获取会话ID
            try {
                // Reads api_token from the data of a record built around the saved JSON, and
                // refreshes the static field as a side effect. Unparsable text or a missing
                // api_token key makes this return null.
                api_token = LibDataUtils.buildRetRecord(RequestCode.SUCCESS, "会员信息", 200, new JSONObject(spUtils.getInfo(FG_USER_INFO_KEY))).getData().getString("api_token");
                return api_token;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

        }else{
            if(!LibSysUtils.isEmpty(api_token)){
                return api_token;
            }else{
                return null;
            }
        }


    }

    private static boolean isGuest(){
        try {
            // A user counts as a guest when usertype is empty or absent (optString yields an empty
            // string for a missing key), and also when the saved text fails to parse.
            return LibSysUtils.isEmpty(new JSONObject(spUtils.getInfo(FG_USER_INFO_KEY)).optString("usertype"));
        } catch (JSONException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * The static token is always updated. The saved record is rewritten only when it already
     * exists, so before queryUser has saved one the token lives only in memory. JSON errors are
     * ignored and leave the stored text as it was.
     */
    public static void setApi_token(String api_token) {
        UserApi.api_token = api_token;

        if(spUtils != null && spUtils.getInfo(FG_USER_INFO_KEY) != null) {
            //更新存储中的会话ID
            try {
                JSONObject userInfo = new JSONObject(spUtils.getInfo(FG_USER_INFO_KEY));
                userInfo.put("api_token",UserApi.api_token);
                spUtils.putInfo(FG_USER_INFO_KEY,userInfo.toString());
            } catch (JSONException e) {
            }
        }
    }

    public static void setUsername(String username) {
        UserApi.username = username;
    }

    /**
     * 新登陆界面登陆方式
     * @param activity
     * @param listener
     */
    public static void _doNewLogin(Activity activity,UserListener listener){
        new MainLoginDialog(activity, listener).showDialog();
    }

    public static void newLogin(Activity activity,UserListener listener){
        // getApi_token runs first; a null token (nothing saved and nothing in memory, or an
        // unreadable record) opens the login dialog. Otherwise getUserCache, which creates spUtils
        // if needed, must report SUCCESS before the cached data is returned to the listener
        // without any network call.
        if(getApi_token() == null || getUserCache().getErrno() != RequestCode.SUCCESS){
            _doNewLogin(activity,listener);
        }else{

            try {
                // If the saved text fails to parse here, the exception is printed and the listener
                // is not called.
                listener.afterAuth(LibDataUtils.buildRetRecord(RequestCode.SUCCESS,"登陆成功",200,new JSONObject(spUtils.getInfo(FG_USER_INFO_KEY))));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 手机登陆
     * @param p
     * @param context
     * @param listener
     * @param phoneNo 手机号
     * @param code 验证码
     */
    public static void loginPhone(eLogin p,Activity context,UserListener listener,String phoneNo,String code){

        // The number and code reach _doLogin's PHONE case through the PhoneParams statics, where
        // they are copied onto the bean; each call overwrites the previous values.
        PhoneParams.phoneNo = phoneNo;
        PhoneParams.code = code;

        login(p,context,listener);
    }

    /**
     * _doPlatformLogin reports to the stored ulistener rather than a passed listener, so these
     * assignments must come before it runs.
     */
    public static void login(eLogin p,Activity context,UserListener listener){
        loginType = p;
        ulistener = listener;
        _doLogin(p,context,listener,null);
    }

    public static void login(eLogin p,Activity context,LoginBean bean,UserListener listener){
        loginType = p;
        ulistener = listener;
        _doLogin(p,context,listener,bean);
    }


    private static void _doLogin(eLogin p, Activity context,final UserListener listener,LoginBean bean){
        switch (p){
            // Phone login reuses a given bean, or creates one, and overwrites its openid and code
            // with the PhoneParams values.
            case PHONE:
                if(bean == null){
                    bean = new LoginBean();
                }
                bean.setOpenid(PhoneParams.phoneNo);
                bean.setCode(PhoneParams.code);
                _doPlatformLogin(p,bean, new PlatformLoginResultListener() {
                    @Override
                    public void onSuccess(String token) {

                    }

                    @Override
                    public void onFailed() {

                    }
                },eOption.LOGIN);
                break;
            // Guest login reports to the listener passed in, not to ulistener.
            case GUEST:
                PlatformUserQuickLogin.getInstance(context).quickLogin(listener);
                break;
            case QQ:
                break;
            case WX:
                break;
            // Every other login type posts a platform login with the given bean, or an empty one
            // when none was passed.
            default:
                if(bean == null){
                    bean = new LoginBean();
                }
                _doPlatformLogin(p,bean, new PlatformLoginResultListener() {
                    @Override
                    public void onSuccess(String token) {

                    }

                    @Override
                    public void onFailed() {

                    }
                },eOption.LOGIN);
                break;
        }
    }

    /**
     * 获取用户信息
     * @param token
     * @param listener
     */
    public static void queryUser(String token,final QueryUserListener listener){

        // A null or empty token logs an error and returns without calling the listener.
        if("".equals(token) | token == null){
            Log.e("query User ERROR","token is null");
            return;
        }

        /**
         * sdkappid code sign
         */
        JSONObject jp = new JSONObject();
        try {

            jp.put("sdkappid",FGSDKApi.getConfig("SDK_APP_ID"));
            jp.put("code",token);
            // The sign covers sdkappid and code plus the configured app key. The log prints only
            // the parameter names.
            jp.put("sign",LibMD5Utils.getMD5(LibMD5Utils.buildSignStr(jp) + "&key=" + FGSDKApi.getConfig("FG_APP_KEY")));

            Log.i("FG queryUser","params:"+jp.names());

        } catch (JSONException e) {
            e.printStackTrace();
        }



        new HttpConnectionUtil()
                .setHost(FGSDKApi.getConfig("API_URL") + "/api/sdklogin")
                .setParams(jp)
                .syncPost(new HttpConnectionUtil.Callback() {
                    @Override
                    public void onCallback(JSONObject jObject) {
                        if(jObject != null) {
                            if(jObject.optInt("errno") == RequestCode.SUCCESS){
                                final RetRecord record = LibDataUtils.json2RetRecord(jObject);
                                //保存用户信息
                                try {
                                    // api_token is assigned before username is read. If username
                                    // is missing, getString throws, the record is not saved, and
                                    // the listener still receives it at the next step.
                                    api_token = record.getData().getString("api_token");
                                    username = record.getData().getString("username");
                                    // spUtils is created from the running Activity here if nothing
                                    // has set it yet.
                                    if (spUtils == null) {
                                        spUtils = LibSharedPreferencesUtils.getInstance(FGSDKApi.getRunActivity());
                                    }
                                    // The whole data object is saved. getUserCache, getApi_token
                                    // and isGuest later read this text.
                                    spUtils.putInfo(FG_USER_INFO_KEY,record.getData().toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                FGSDKApi.runMThread.execute(record,listener);
                            }else{
                                // Non-success replies reach the listener as the record parsed from
                                // the server's reply.
                                FGSDKApi.runMThread.execute(LibDataUtils.json2RetRecord(jObject),listener);
                            }
                        }else{
                            // A null reply becomes an ERROR record with status 302 and an empty
                            // data object.
                            FGSDKApi.runMThread.execute(LibDataUtils.buildRetRecord(RequestCode.ERROR,"未查询到此会员信息，请稍后再试！",302,
                                            new JSONObject()),listener
                            );
                        }

                    }
                });
    }

    /**
     * 切换账号
     * @param activity
     * @param listener
     */
    public static void switchAccount(final Activity activity,final UserListener listener){
        _doNewLogin(activity,listener);
    }

    /**
     * 注销账号
     * @param activity
     * @param listener
     */
    public static void loginOut(Activity activity, final UserLoginOutListener listener) {

        // Only a saved record counts as logged in; an in-memory token alone takes the
        // not-logged-in branch.
        if(spUtils != null && spUtils.getInfo(FG_USER_INFO_KEY) != null){
            final FGCustomDialogUtils ldUtils = new FGCustomDialogUtils(activity);
            // The confirm button runs sureLoginOut before closing the dialog; the cancel button
            // only closes it.
            ldUtils.showTwoButtonDialog("注销账号将会清空数据，确定要注销吗？", "不，点错了", "坚决清空", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ldUtils.closeMessageDialog();
                }
            },new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sureLoginOut(listener);
                    ldUtils.closeMessageDialog();

                }
            });

        }else{
            //尚未登陆
            RetRecord record = LibDataUtils.buildRetRecord(RequestCode.ERROR,"尚未登陆！",302,new JSONObject());
            // With nothing saved, the in-memory session is still cleared, and ERROR 302 is
            // reported without showing a dialog.
            username = null;
            api_token = null;
            listener.onLoginOut(record);
        }
    }

    /**
     * Created lazily by getUserCache or queryUser and null until one of them runs, which is why
     * getApi_token, setApi_token and loginOut test it for null.
     */
    private static LibSharedPreferencesUtils spUtils;

    /**
     * 退出游戏
     * @param activity
     * @param listener
     */
    public static void exitGame(Activity activity,final UserExitGameListener listener){
        final FGCustomDialogUtils ldUtils = new FGCustomDialogUtils(activity);
        // The listener is called only from the confirm button, before the dialog closes.
        ldUtils.showTwoButtonDialog("确定要退出游戏吗？", "不，再等等", "我意已决", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ldUtils.closeMessageDialog();
            }
        },new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onExitGame();
                ldUtils.closeMessageDialog();
            }
        });
    }

    /**
     * Reached from loginOut only after spUtils was found non-null.
     */
    public static void sureLoginOut(UserLoginOutListener listener){
        RetRecord record;
        // Success or failure depends only on removeInfo's result.
        if(spUtils.removeInfo(FG_USER_INFO_KEY)){

            //注销回调参数统一
            record = LibDataUtils.buildRetRecord(RequestCode.SUCCESS,"登陆退出成功",200,new JSONObject());
        }else{
            record = LibDataUtils.buildRetRecord(RequestCode.ERROR,"登陆退出失败",302,new JSONObject());
        }

        // The in-memory session is cleared whether or not the removal succeeded.
        username = null;
        api_token = null;
        listener.onLoginOut(record);
    }

    /**
     * 获取用户缓存
     * @return
     */
    public static RetRecord getUserCache(){
        // spUtils is initialized here from FGSDKApi.getRunActivity() if no earlier call has set
        // it.
        if(spUtils == null){
            spUtils = LibSharedPreferencesUtils.getInstance(FGSDKApi.getRunActivity());
        }
        try {
            // Saved text that fails to parse yields the same ERROR 302 record as having no cache.
            if(spUtils.getInfo(FG_USER_INFO_KEY) != null){
                //有缓存
                return LibDataUtils.buildRetRecord(RequestCode.SUCCESS,"会员信息",200,new JSONObject(spUtils.getInfo(FG_USER_INFO_KEY)));
            }else{
                //无缓存
                return LibDataUtils.buildRetRecord(RequestCode.ERROR,"无会员信息",302,new JSONObject());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return LibDataUtils.buildRetRecord(RequestCode.ERROR,"无会员信息",302,new JSONObject());
        }
    }

    /**
     * 执行平台登陆
     * @param loginType
     * @param bean
     * @param listener
     * @param option 执行操作类型
     */
    public static void _doPlatformLogin(final eLogin loginType, final LoginBean bean, final PlatformLoginResultListener listener, final eOption option){
        // bean must be non-null, because toString is called outside the try block.
        Log.i("PlatformLogin",bean.toString());
        try {
            JSONObject jp = new JSONObject();
            long regtime = System.currentTimeMillis();
            String wx_nickname = null;
            String wx_headico = null;

            // PHONE sends the verification code. Other types instead pick up the nickname and head
            // icon, and only when they are non-empty.
            if(loginType == eLogin.PHONE){
                jp.put("code",bean.getCode());
            }else{
                if(!LibSysUtils.isEmpty(bean.getNickname()))
                wx_nickname = bean.getNickname();
                if(!LibSysUtils.isEmpty(bean.getHeadico()))
                wx_headico = bean.getHeadico();
            }
            // username is the static field and may still be null. type is the enum's ordinal, so
            // reordering eLogin changes the value the server receives.
            jp.put("username",username);
            jp.put("sdkappid",FGSDKApi.getConfig("SDK_APP_ID"));
            jp.put("channel_id",FGSDKApi.getConfig("CHANNEL_ID"));
            jp.put("type",loginType.ordinal());

            jp.put("openid",bean.getOpenid());
            jp.put("time",regtime);
            // A switch-account retry adds logbind and the current api_token to the signed fields,
            // and records the option in FGSDKApi.option.
            if(option == eOption.SWITCHACCOUNT){

                //绑定账号操作标识
                jp.put("logbind","1");
                jp.put("token",api_token);
                FGSDKApi.option = option;
            }


            // The sign covers only the fields put so far. nickname, headico, unionid and
            // qq_accessToken are added afterwards, so they are outside the signed string.
            jp.put("sign", LibMD5Utils.getMD5(LibMD5Utils.buildSignStr(jp) + "&key=" + FGSDKApi.getConfig("FG_APP_KEY")));
            if(wx_nickname != null){
                jp.put("nickname", wx_nickname);
            }
            if(wx_headico != null){
                jp.put("headico", wx_headico);
            }
            // Any exception from the getter or the put falls back to an empty string; the same
            // applies to qq_accessToken below.
            try{
                //此处要快捷登录里传入Unionid，
                jp.put("unionid", bean.getUnionid());
            }
            catch (Exception e){
                jp.put("unionid", "");
            }
            
            try{
                //此处要快捷登录里传入QQ_accessToken，
                jp.put("qq_accessToken", bean.getQq_accessToken());
            }
            catch (Exception e){
                jp.put("qq_accessToken", "");
            }
            
            
            

            new HttpConnectionUtil()
                    .setHost(FGSDKApi.getConfig("API_URL") + "/api/appsdk/login")
                    .setParams(jp)
                    .syncPost(new HttpConnectionUtil.Callback() {
                        @Override
                        public void onCallback(final JSONObject result) {
                            if(result != null) {

                                // For WX the raw reply goes to the PlatformLoginResultListener
                                // before parsing; other types never call that listener here.
                                if(loginType == eLogin.WX){
                                    //微信，unionid处理
                                    listener.onSuccess(result.toString());
                                }

                                final RetRecord record = LibDataUtils.json2RetRecord(result);

                                // A reply that yields no record is reported to ulistener as ERROR
                                // 302.
                                if(record == null){

                                    FGSDKApi.runMThread.execute(LibDataUtils.buildRetRecord(RequestCode.ERROR,"登陆失败",302,null),ulistener);
                                    return;
                                }
                                if(record.getErrno() == RequestCode.SUCCESS){

                                    // The token is written straight to the static field, not
                                    // through setApi_token. queryUser then saves the user record
                                    // and forwards its own record to ulistener. Dialogs are
                                    // cleared right after the query starts.
                                    api_token = record.getData().optString("api_token");
                                    UserApi.queryUser(api_token, new QueryUserListener() {
                                        @Override
                                        public void onUserInfo(RetRecord record) {
                                            FGSDKApi.runMThread.execute(record, ulistener);
                                        }
                                    });

                                    FGDialogManagerUtils.clearDialog();
                                }else if(record.getStatusCode() == 109){
                                    String notify = "";
                                    switch (loginType){
                                        case QQ:
                                            notify = "QQ号已被绑定，是否切换账号？";
                                            break;
                                        case WX:
                                            notify = "微信号已被绑定，是否切换账号？";
                                            break;
                                        case PHONE:
                                            notify = "手机号已被绑定，是否切换账号？";
                                            break;
                                        case ANZHI:
                                            notify = "安智账号已被绑定，是否切换账号？";
                                            break;
                                        case SAMSUNG:
                                            notify = "三星账号已被绑定，是否切换账号？";
                                            break;
                                        default:
                                            notify = "当前账号已被绑定，是否切换账号？";
                                            break;
                                    }
                                    FGDialogManagerUtils.clearDialog();
                                    //弹窗提示账号绑定
                                    final FGCustomDialogUtils dialogUtils = new FGCustomDialogUtils(FGSDKApi.getRunActivity());
                                    dialogUtils.showTwoButtonDialog(notify, "是", "否",
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialogUtils.closeMessageDialog();
                                                    // "Yes" repeats the same login with SWITCHACCOUNT,
                                                    // which adds logbind and the token; "No" passes the
                                                    // original failure record to ulistener.
                                                    _doPlatformLogin(loginType,bean,listener, eOption.SWITCHACCOUNT);
                                                };
                                            },new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialogUtils.closeMessageDialog();
                                                    FGSDKApi.runMThread.execute(record, ulistener);

                                                }
                                            }
                                    );
                                }else{
                                    // Any other failure goes to ulistener as returned.
                                    FGSDKApi.runMThread.execute(record, ulistener);
                                }


                            }else{

                                FGSDKApi.runMThread.execute(LibDataUtils.buildRetRecord(RequestCode.ERROR,"登陆失败",302,null),ulistener);
                            }

                        }
                    });
        }catch (Exception e){
            // Exceptions while building the request are only printed, and no callback is made.
            e.printStackTrace();
        }


    }

    public static void tpLogin(Activity context, String tb_type,final int operateType, final UserListener listener,FGCustomDialogUtils utils){
        // Passes the type, the operation and the listener to a new ThirdPartyLoginDialog and shows
        // it.
        final ThirdPartyLoginDialog tpl = new ThirdPartyLoginDialog(context,utils);
        tpl.createDialog(tb_type,operateType,listener).show();
    }

    /**
     * Static holder for the latest phone number and code between loginPhone and _doLogin, shared
     * by all callers.
     */
    private static class PhoneParams{

        private static String phoneNo;
        private static String code;

    }
}
