/*
 * Builds an AlertDialog around the custom dialog_alert layout. The Builder inflates the layout and
 * wires its click handlers in the constructor, so the setters only change text or flags on views
 * that already exist. build() then wraps that view in a new AlertDialog. Cancel and confirm clicks
 * go to the listener without dismissing the dialog. Only a tap on the outer wrapper dismisses it,
 * and only when cancel-on-click is enabled.
 */
package com.melvetor.nangongapp.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvetor.nangongapp.R;
import com.melvetor.nangongapp.inters.DialogClickListener;

public class DialogUtil {

    public static class Builder {
        private Context mContext;
        private DialogClickListener mListener;
        private boolean cancelAble;
        View view;
        RelativeLayout rlytWrapper;
        TextView tvTitle, tvCancel, tvConfirm, tvMessage;
        /**
         * Set only by build(); until then it is null and a wrapper tap does nothing.
         */
        private AlertDialog dialog;

        public Builder(Context context) {
            this.mContext = context;
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_alert, null, false);
            rlytWrapper = (RelativeLayout) view.findViewById(R.id.rlyt_wrapper);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvMessage = (TextView) view.findViewById(R.id.tv_message);
            tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
            tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);

            // The listener is read at click time, so addListener works whether it is called before
            // or after build().
            tvCancel.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onCancel();
                }
            });

            tvConfirm.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onConfirm();
                }
            });

            // cancelAble defaults to false, so wrapper taps are ignored unless
            // setCancelOnClick(true) was called.
            rlytWrapper.setOnClickListener(v -> {
                if (cancelAble && dialog != null){
                    dialog.dismiss();
                }
            });
        }

        public Builder setTitle(String text) {
            tvTitle.setText(text);
            return this;
        }

        public Builder setMessage(String text) {
            tvMessage.setText(text);
            return this;
        }

        public Builder setCancelOnClick(boolean cancelAble) {
            this.cancelAble = cancelAble;
            return this;
        }

        public Builder setCancel(String text) {
            tvCancel.setText(text);
            return this;
        }

        public Builder setConfirm(String text) {
            tvConfirm.setText(text);
            return this;
        }

        public Builder addListener(DialogClickListener listener) {
            this.mListener = listener;
            return this;
        }

        public AlertDialog build() {
            dialog = new AlertDialog.Builder(mContext).setView(view).create();
            return dialog;
        }
    }
}
