/*
 * A Dialog that shows the fg_open_service_dialog layout, using the fg_custom_dialog theme unless
 * the caller passes another. The layout is set in onCreate, so its views exist only once the
 * dialog has been created.
 */
package com.velritec.fgsdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.velritec.fgsdk.R;

public class FGOpenServiceDialog extends Dialog{
    public FGOpenServiceDialog(@NonNull Context context) {
        this(context, R.style.fg_custom_dialog);
    }

    /**
     * Lets the caller pick the theme; the one-argument constructor forwards fg_custom_dialog here.
     */
    public FGOpenServiceDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fg_open_service_dialog);
        // findViewById finds the button only because setContentView ran on the line before.
        Button entryServiceBtn = findViewById(R.id.entry_service_btn);
        entryServiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
