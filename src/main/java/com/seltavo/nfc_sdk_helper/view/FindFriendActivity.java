/*
 * Reuses the NFC read layout to show a card given earlier through setCardInfo, with progress
 * hidden and confirm closing the screen. LoadOfficalActivity also calls showInfo to fill its own
 * views.
 */
package com.seltavo.nfc_sdk_helper.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavo.nfc_sdk_helper.R;
import com.seltavo.nfc_sdk_helper.common.BaseInfoData;
import com.seltavo.nfc_sdk_helper.common.CardInfoData;
import com.seltavo.nfc_sdk_helper.common.IpassportInfoData;

/**
 * 显示通过 setCardInfo 给出的身份证信息
 */
public class FindFriendActivity extends AppCompatActivity {

    /**
     * Static, so it must be set before the activity starts, and it stays held after the activity
     * closes.
     */
    private static CardInfoData cardInfo;

    public static void setCardInfo(CardInfoData data) {
        cardInfo = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_read);
        findViewById(R.id.nfc_progress).setVisibility(View.GONE);
        findViewById(R.id.nfc_confirm).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.nfc_tip)).setText(R.string.nfc_read_done);
        showInfo(getInfo(), findViewById(R.id.nfc_info), findViewById(R.id.nfc_photo));
    }

    protected BaseInfoData getInfo() {
        return cardInfo;
    }

    /** Shows the document's fields and photo; returns the photo. */
    static Bitmap showInfo(BaseInfoData data, TextView info, ImageView img) {
        // With no data the text is cleared, but the image view keeps whatever it showed.
        if (data == null) {
            info.setText("");
            return null;
        }
        info.setText(data.toString());
        // Data that is not CardInfoData is cast to IpassportInfoData, so any other subclass throws
        // ClassCastException. A photo that fails to decode leaves the image empty.
        Bitmap bm = BaseInfoData.toBitmap(data instanceof CardInfoData
                ? ((CardInfoData) data).getPictureBmp() : ((IpassportInfoData) data).getPicture());
        img.setImageBitmap(bm);
        return bm;
    }
}
