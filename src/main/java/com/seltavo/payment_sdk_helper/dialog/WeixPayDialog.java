/*
 * Builds a dialog in code that shows a formatted amount above a confirm button. Pressing the
 * button calls the listener set through setConfirmListener, and the dialog does not close itself.
 */
package com.seltavo.payment_sdk_helper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltavo.payment_sdk_helper.R;

/**
 * Shows the amount to pay and a confirm button.
 */
public class WeixPayDialog extends Dialog {

    public interface ConfirmListener {
        void onConfirm();
    }

    private ConfirmListener mConfirmListener;

    public WeixPayDialog(Context context, String amount) {
        super(context);
        setTitle(R.string.pay_title);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // 16 dp in pixels, truncated: a density of 1.5 gives 24, and 2.625 gives 42.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);

        TextView amountView = new TextView(context);
        amountView.setText(context.getString(R.string.pay_amount, amount));
        // Size in sp, the unit setTextSize uses when no unit is given.
        amountView.setTextSize(20);
        layout.addView(amountView);

        Button confirm = new Button(context);
        confirm.setText(R.string.pay_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after construction; with
                // none set the click does nothing.
                if (mConfirmListener != null) {
                    mConfirmListener.onConfirm();
                }
            }
        });
        layout.addView(confirm);

        setContentView(layout);
    }

    public void setConfirmListener(ConfirmListener listener) {
        mConfirmListener = listener;
    }
}
