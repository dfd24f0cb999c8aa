/*
 * Starts H5 payments, asks the server for an order's result, creates platform orders, and logs in
 * again before retrying a payment. h5Pay records the mode, order number and activity in static
 * fields and hands off to H5PayApi. getPayResult signs a query for an order, falling back to the
 * stored order number, and passes the parsed record to the listener through FGSDKApi.runMThread;
 * with repeat set it reports only final states and hides the pay dialog on success. repeatLogin401
 * switches account and, after a successful login, restarts payment in the given mode.
 */
package com.velritec.fgsdk.module.pay;

import android.app.Activity;

import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.comm.RequestCode;
import com.velritec.fgsdk.module.e.eOption;
import com.velritec.fgsdk.module.e.ePay;
import com.velritec.fgsdk.module.net.HttpConnectionUtil;
import com.velritec.fgsdk.module.pay.bean.PayBean;
import com.velritec.fgsdk.module.pay.impl.OrderListener;
import com.velritec.fgsdk.module.pay.impl.PayListener;
import com.velritec.fgsdk.module.user.UserApi;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.utils.LibDataUtils;
import com.velritec.fgsdk.utils.LibMD5Utils;
import com.velritec.fgsdk.utils.LibMessageUtils;
import com.velritec.fgsdk.utils.LibSysUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayApi {
    public static ePay PAY_TYPE = ePay.WECHATAPPPAY;

    public enum PayMode {
        H5Pay, NATIVE, THIRD
    }

    private static PayMode payMode = PayMode.NATIVE;

    private static Activity mActivity;

    /**
     * The order from the latest h5Pay call; getPayResult uses it when given an empty order number.
     */
    private static String order_no;

    public static void h5Pay(final Activity activity, final PayBean payBean, final PayListener payListener) {
        payMode = PayMode.H5Pay;
        order_no = payBean.getOrderid();
        mActivity = activity;
        H5PayApi.pay(activity, payBean, payListener);
    }

    /**
     * With repeat false any SUCCESS record is forwarded whatever its status. With repeat true,
     * status 1 hides the dialog and forwards, status 2 is replaced by an ERROR record with code
     * 302, and any other status sends no callback. A failed or non-SUCCESS reply is forwarded as
     * it is.
     */
    public static void getPayResult(String order_no, ePay pay, PayListener payListener, boolean repeat) {
        JSONObject jsonObject = new JSONObject();
        try {
            String _order_no = order_no;
            if (LibSysUtils.isEmpty(order_no)) {
                _order_no = PayApi.order_no;
            }
            jsonObject.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
            jsonObject.put("order_no", _order_no);
            // With a null pay, org.json's put removes the key, so type is left out of both the
            // signature string and the body.
            jsonObject.put("type", pay == null ? null : pay.ordinal() + "");
            // Signed over the fields above with the app key appended, before sign itself is added.
            String sign = LibMD5Utils.getMD5(LibMD5Utils.buildSignStr(jsonObject) + "&key=" + FGSDKApi.getConfig("FG_APP_KEY"));
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpConnectionUtil().setHost(FGSDKApi.getConfig("API_URL") + "/api/appsdk/getorder")
                .setParams(jsonObject)
                .syncPost(new HttpConnectionUtil.Callback() {
                    @Override
                    public void onCallback(JSONObject body_obj) {
                        RetRecord record = LibDataUtils.json2RetRecord(body_obj);
                        if(record != null && record.getErrno() == RequestCode.SUCCESS){
                            JSONObject data_obj = record.getData();
                            if (!repeat) {
                                FGSDKApi.runMThread.execute(record, payListener);
                            } else {
                                if (data_obj.optInt("status") == 1) {
                                    H5PayApi.hidePayDialog(mActivity);
                                    FGSDKApi.runMThread.execute(record, payListener);
                                } else if (data_obj.optInt("status") == 2) {
                                    record = LibDataUtils.buildRetRecord(RequestCode.ERROR, "支付失败，请稍后再试！", 302, null);
                                    FGSDKApi.runMThread.execute(record, payListener);
                                }
                            }
                        }else{
                            FGSDKApi.runMThread.execute(record, payListener);
                        }
                    }
                });
    }

    /**
     * Only orderid, money, uid and sdkappid are covered by the signature; channel_id and the goods
     * fields are added after signing. A non-null body goes to the order listener, while a null
     * body shows a toast instead.
     */
    private static void createPlatformOrder(final Activity activity, final PayBean payBean, final OrderListener orderListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderid", payBean.getOrderid());
            // Money is converted by toSignMoney before signing, so the signed and sent value share
            // one format.
            jsonObject.put("money", LibSysUtils.toSignMoney(payBean.getMoney()));
            jsonObject.put("uid", UserApi.getUsername());
            jsonObject.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
            String sign = LibMD5Utils.getMD5(LibMD5Utils.buildSignStr(jsonObject) + "&key=" + FGSDKApi.getConfig("FG_APP_KEY"));
            jsonObject.put("sign", sign);
            jsonObject.put("channel_id", FGSDKApi.getConfig("CHANNEL_ID"));
            jsonObject.put("goodsname", payBean.getGoodsname());
            jsonObject.put("goodsnum", payBean.getGoodsnum());
            jsonObject.put("goodsdesc", payBean.getGoodsdesc());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpConnectionUtil().setHost(FGSDKApi.getConfig("API_URL") + "/api/appsdk/createorder")
                .setParams(jsonObject)
                .syncPost(new HttpConnectionUtil.Callback() {
                    @Override
                    public void onCallback(JSONObject body_obj) {

                        if (body_obj != null) {
                            RetRecord record = LibDataUtils.json2RetRecord(body_obj);
                            orderListener.onCreate(record);
                        } else {
                            LibMessageUtils.showToastMessageLong(activity, "创建订单失败请稍后再试", false);
                        }
                    }
                });
    }

    /**
     * The option is set to SWITCHACCOUNT before login starts. Only a SUCCESS record with status
     * 200 continues, and only H5Pay mode restarts payment; NATIVE and THIRD match no case, and a
     * failed login never reaches payListener.
     */
    public static void repeatLogin401(final Activity activity, final PayBean payBean, final PayListener payListener, final PayMode payMode) {
        FGSDKApi.option = eOption.SWITCHACCOUNT;
        UserApi._doNewLogin(activity, new UserListener() {
            @Override
            public void beforeAuth() {

            }

            @Override
            public void afterAuth(RetRecord retRecord) {
                if (retRecord.getErrno() == RequestCode.SUCCESS && retRecord.getStatusCode() == 200) {
                    switch (payMode) {
                        case H5Pay:
                            PayApi.h5Pay(activity, payBean, payListener);
                            break;
                    }
                }
            }

            @Override
            public void doAuth() {

            }
        });
    }
}
