/*
 * Screen where the user types a name and ID card number. The submit button passes the trimmed
 * values, together with this activity, to FGSDKApi.realNameAuth. The result arrives in onVerify,
 * which closes the screen with RESULT_OK on success or otherwise shows the server message in a
 * dialog.
 */
package com.velritec.fgsdk.module.realName.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.comm.RequestCode;
import com.velritec.fgsdk.module.realName.impl.RealNameListener;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.utils.LibMessageUtils;

/**
 * 实名认证界面
 */
public class RealNameAuthActivity extends Activity implements RealNameListener {

    private EditText name_et;
    private EditText id_card_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fg_activity_real_name);
        name_et = findViewById(R.id.fg_real_name_edit);
        id_card_et = findViewById(R.id.fg_id_card_edit);
        findViewById(R.id.fg_real_name_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing this activity matters: RealNameApi checks whether the activity is a
                // RealNameListener, and if so routes the verify result to onVerify here.
                FGSDKApi.realNameAuth(RealNameAuthActivity.this, name_et.getText().toString().trim(),
                        id_card_et.getText().toString().trim());
            }
        });
    }

    @Override
    public void onVerify(RetRecord retRecord) {
        // Any errno other than RequestCode.SUCCESS keeps the screen open so the user can correct
        // the input and submit again.
        if (retRecord.getErrno() == RequestCode.SUCCESS) {
            setResult(RESULT_OK);
            finish();
        } else {
            LibMessageUtils.showDialogMessage(this, retRecord.getMessage());
        }
    }
}
