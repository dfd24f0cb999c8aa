/*
 * An ImageView that draws its contentDescription as white, centred 14sp text over the image, after
 * the normal image drawing.
 */
package com.velritec.fgsdk.ui.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * 带文字的图片按钮：在图片中间写上 contentDescription 的文字
 */
public class TextImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // 14sp is converted to pixels with the display metrics, so the text follows the user's
        // font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence text = getContentDescription();
        if (text != null) {
            // ascent is negative, so (height - ascent - descent) / 2 places the baseline where the
            // glyph box is vertically centred; e.g. height 100, ascent -30 and descent 8 give a
            // baseline at 61.
            canvas.drawText(text.toString(), getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
        }
    }
}
