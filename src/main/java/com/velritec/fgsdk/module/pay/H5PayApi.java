/*
 * Shows a payment-choice dialog for an order and opens the chosen payment page in a browser. pay
 * stores the activity and listener in static fields and builds the dialog on the UI thread;
 * initDialogView wires the close button, the pay button and the radio group. Each radio change
 * recomputes the static PAY_URL and PAY_TYPE from the order number and chosen type, and the pay
 * button opens PAY_URL through ACTION_VIEW. Because all state is static, hidePayDialog dismisses
 * whichever dialog was shown last.
 */
package com.velritec.fgsdk.module.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.module.e.ePay;
import com.velritec.fgsdk.module.pay.bean.PayBean;
import com.velritec.fgsdk.module.pay.impl.PayListener;
import com.velritec.fgsdk.utils.LibMessageUtils;

public class H5PayApi {

    /**
     * Empty until initDialogView computes it for the initially checked button.
     */
    private static String PAY_URL = "";
    private static PayListener mPayListener;
    private static Activity sActivity;
    private static Dialog payDialog;

    private static RadioButton alipayBtn;
    private static RadioButton wechatBtn;
    private static TextView goods_name_text;
    /**
     * Set in showPayDialog before the dialog is built, so getPay_Url sees the current order.
     */
    private static String order_no;
    public final static String PAY_ALIPAY_CODE_TEXT = "支付宝";
    public final static String PAY_WECHAT_CODE_TEXT = "微信";

    /**
     * Chosen by the radio group; a checked id that matches neither button keeps the previous
     * value.
     */
    public static ePay PAY_TYPE = ePay.H5PAY;

    public static void pay(final Activity activity, final PayBean payBean, PayListener listener) {
        sActivity = activity;
        mPayListener = listener;
        if (payBean != null) {
            showPayDialog(sActivity, payBean.getGoodsname(), payBean.getMoney(), payBean.getOrderid());
        } else {
            LibMessageUtils.showToastMessageLong(sActivity, "创建订单失败请稍后再试", false);
        }
    }

    /**
     * A null activity keeps the one stored earlier. runOnUiThread is needed because PayApi calls
     * this from the HTTP worker thread, and payDialog must already have been shown.
     */
    public static void hidePayDialog(Activity activity) {
        if(activity != null){
            sActivity = activity;
        }
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payDialog.dismiss();
            }
        });
    }

    private static void showPayDialog(final Activity activity, String goodsname, double money, String orderid) {
        order_no = orderid;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payDialog = new Dialog(activity, R.style.fg_loading_dialog);
                View dialogView = View.inflate(activity, R.layout.fg_dialog_dopay_choice, null);
                payDialog.setContentView(dialogView);

                initDialogView(dialogView, payDialog, goodsname, money, order_no);
                payDialog.show();
            }
        });

    }

    private static void initDialogView(View view, final Dialog dialog, String goodsName, double goodsMoney, String order_no) {

        goods_name_text = view.findViewById(R.id.fg_goods_name_text);
        goods_name_text.setText(goodsName);

        TextView money_text = view.findViewById(R.id.fg_pay_money_text);
        // The double is concatenated as is, so 6.0 displays as ￥6.0元.
        money_text.setText("￥"+goodsMoney+"元");


        ImageView close_btn = view.findViewById(R.id.fg_pay_dialog_close);

        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing reports onCancel; the pay button below leaves the dialog open so the
                // result can be checked later.
                dialog.dismiss();
                if (mPayListener != null) {
                    mPayListener.onCancel();
                }
            }
        });

        final Button sure_pay_btn = view.findViewById(R.id.fg_pay_button);
        sure_pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling and re-enabling both happen within one click on the UI thread, because
                // startActivity returns without waiting for the browser.
                sure_pay_btn.setEnabled(false);
                _doWechatPay();
                sure_pay_btn.setEnabled(true);
            }
        });

        RadioGroup rg = view.findViewById(R.id.fg_payType_rg);

        alipayBtn = view.findViewById(R.id.fg_alipay_rb);
        wechatBtn = view.findViewById(R.id.fg_wechat_rb);

        // The layout's default checked button sets PAY_URL before any change, so paying without
        // touching the group still has a URL.
        RadioButton rb = view.findViewById(rg.getCheckedRadioButtonId());
        getPay_Url(rb.getId());

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                getPay_Url(checkedId);
            }
        });
    }

    /**
     * Example: order A1 with the alipay button checked gives a URL whose query is order_no=A1 and
     * type set to the ALIPAY ordinal.
     */
    private static String getPay_Url(int radioButtonId) {
        if (radioButtonId == alipayBtn.getId()) {
            PAY_TYPE = ePay.ALIPAY;
        } else if (radioButtonId == wechatBtn.getId()) {
            PAY_TYPE = ePay.H5PAY;
        }
        PAY_URL = "https://api.payhost.example/api/payno?order_no=" + order_no + "&type=" + PAY_TYPE.ordinal();
        return PAY_URL;
    }

    /**
     * Uses the activity stored by pay and the PAY_URL from the latest radio selection.
     */
    private static void _doWechatPay() {
        // 浏览器打开订单的支付页面，回到游戏后由 FGSDKApi.onRestart 查询订单
        sActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PAY_URL)));
    }
}
