/*
 * Reads a card over NFC in reader mode while resumed. The discovered tag's ID becomes the request
 * id passed to nfc_sdk_helper.getInfoWithReqId, and the activity registers itself through
 * setNFCActivityListen. callBack shows the data and reveals confirm, while
 * forceCloseActivitySilence just closes. Confirm hands the id and photo to gotoNotifyApp, then
 * closes.
 */
package com.seltavo.nfc_sdk_helper.view;

import android.graphics.Bitmap;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavo.nfc_sdk_helper.R;
import com.seltavo.nfc_sdk_helper.common.BaseInfoData;
import com.seltavo.nfc_sdk_helper.common.NFCActivityListen;
import com.seltavo.nfc_sdk_helper.nfc_sdk_helper;
import com.seltavo.nfc_sdk_helper.utils.LogUtil;

/**
 * 读身份证界面：贴卡读取 reqId，显示服务端返回的信息，用户确认后回调 APP
 */
public class LoadOfficalActivity extends AppCompatActivity implements NFCActivityListen, NfcAdapter.ReaderCallback {

    private static final String TAG = "LoadOfficalActivity";

    protected TextView tvTip, tvInfo;
    protected View progress;
    protected ImageView imgPhoto;
    protected Button btnConfirm;

    private NfcAdapter nfcAdapter;
    /**
     * Confirm stays hidden until callBack runs, so it only appears after a tag has set this id.
     */
    private String reqId = "";
    private Bitmap photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_read);
        tvTip = findViewById(R.id.nfc_tip);
        tvInfo = findViewById(R.id.nfc_info);
        progress = findViewById(R.id.nfc_progress);
        imgPhoto = findViewById(R.id.nfc_photo);
        btnConfirm = findViewById(R.id.nfc_confirm);
        tvTip.setText(getTip());
        progress.setVisibility(View.GONE);
        btnConfirm.setVisibility(View.GONE);
        btnConfirm.setOnClickListener(v -> {
            nfc_sdk_helper.getInstance().gotoNotifyApp(true, reqId, "", photo);
            finish();
        });
        // Null on devices without NFC; reader mode is then never enabled, and the screen waits.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        nfc_sdk_helper.getInstance().setNFCActivityListen(this);
    }

    protected String getTip() {
        return getString(R.string.nfc_tip_card);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // Enabled only while resumed and disabled in onPause. It polls types A and B and skips
            // the NDEF check.
            nfcAdapter.enableReaderMode(this, this, NfcAdapter.FLAG_READER_NFC_A
                    | NfcAdapter.FLAG_READER_NFC_B | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            nfcAdapter.disableReaderMode(this);
        }
    }

    @Override
    public void onTagDiscovered(Tag tag) {
        StringBuilder sb = new StringBuilder();
        // Each ID byte becomes two uppercase hex digits; bytes 0x04 and 0xA1 give "04A1".
        for (byte b : tag.getId()) {
            sb.append(String.format("%02X", b));
        }
        LogUtil.D(TAG, "onTagDiscovered->" + sb);
        // The reader callback arrives off the main thread, so view changes and the request go
        // through runOnUiThread. A finishing activity ignores the tag.
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            reqId = sb.toString();
            // Unless show_read_ani is false, the progress view appears.
            if (getIntent().getBooleanExtra("show_read_ani", true)) {
                progress.setVisibility(View.VISIBLE);
            }
            tvTip.setText(R.string.nfc_reading);
            nfc_sdk_helper.getInstance().getInfoWithReqId(this, reqId);
        });
    }

    @Override
    public void callBack(BaseInfoData data) {
        progress.setVisibility(View.GONE);
        tvTip.setText(R.string.nfc_read_done);
        // The returned photo is kept for confirm; it is null when the data or its picture is
        // missing or undecodable.
        photo = FindFriendActivity.showInfo(data, tvInfo, imgPhoto);
        btnConfirm.setVisibility(View.VISIBLE);
    }

    @Override
    public void forceCloseActivitySilence() {
        finish();
    }
}
