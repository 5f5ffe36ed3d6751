/*
 * Collects a handwritten signature and runs a three-step signing chain, each step started from the
 * previous one's success. Confirm turns SignView's strokes into a base64 PNG. genConToBeSigned
 * sends it with the shared ContractData to get data to be signed. signByEid has the digital
 * identity helper sign that data into a p7 value, and signConUser submits the p7. A failing step
 * ends the chain with a toast, and the activity closes only after the final success.
 */
package com.seltavo.electronicsignature.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.seltavo.digitalidentity_sdk_helper.Digital_Identity_SDK_Helper;
import com.seltavo.digitalidentity_sdk_helper.common.Digital_Identity_SDK_CallBack;
import com.seltavo.electronicsignature.R;
import com.seltavo.electronicsignature.common.Constance;
import com.seltavo.electronicsignature.common.ContractData;
import com.seltavo.electronicsignature.contract.api.ContractApi;
import com.seltavo.electronicsignature.contract.api.model.ContractModels;
import com.seltavo.electronicsignature.es_sdk_helper;
import com.seltavo.electronicsignature.utils.LogUtil;
import com.seltavo.net_sdk_helper.IoUtils.network.BaseCallBack;
import com.seltavo.net_sdk_helper.utils.LoadingHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.Call;

/**
 * 手写签名并签署合同：签名图片 -> 生成待签数据 -> eID 签名(P7) -> 提交签署
 */
public class WritActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "WritActivity";
    private static final String SUCCESS_CODE = "0000";

    private SignView signView;
    private String contractNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writ);
        signView = (SignView) findViewById(R.id.writ_pad);
        findViewById(R.id.writ_clear).setOnClickListener(this);
        findViewById(R.id.writ_confirm).setOnClickListener(this);
        // Comes only from the launching intent; it is null if the extra is absent, and it is sent
        // as is in both requests.
        contractNo = getIntent().getStringExtra("contractNo");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.writ_clear) {
            signView.clear();
        } else if (v.getId() == R.id.writ_confirm) {
            // hasSign turns true only after a finger move, so a bare tap leaves the pad counted as
            // empty.
            if (!signView.hasSign()) {
                Toast.makeText(this, "请先手写签名", Toast.LENGTH_SHORT).show();
                return;
            }
            genConToBeSigned(signView.toPngBase64());
        }
    }

    //上传签名图片，获取待签数据
    private void genConToBeSigned(String imageB64) {
        // The shared ContractData from es_sdk_helper must be filled before confirm is pressed,
        // since its getters are called directly.
        ContractData data = es_sdk_helper.getInstance().m_ESData;
        ContractModels.GetCidReq req = new ContractModels.GetCidReq(contractNo, data.getAppId(), data.getNoncestr(),
                data.getSign(), imageB64, data.getSealName());
        LoadingHelper.getInstance().showLoadingDialog(this, "正在生成待签数据...");
        // The dialog shown above is dismissed on every path: in onSuccess here, and in
        // ResultCallBack's onFailure or onError.
        ContractApi.getInstance(this).genConToBeSigned2(req, new ResultCallBack() {
            @Override
            public void onSuccess(String response) {
                LoadingHelper.getInstance().dismissLoadingDialog();
                ContractModels.BinResult result = new Gson().fromJson(response, ContractModels.BinResult.class);
                if (SUCCESS_CODE.equals(result.getCode())) {
                    signByEid(result.getBinB64());
                } else {
                    showMessage(result.getMessage());
                }
            }
        });
    }

    //由 eID 对待签数据签名，得到 P7
    private void signByEid(String binB64) {
        // The callback is handed over before signEidCode runs. On code 0000 it expects JSON
        // holding a p7 string.
        Digital_Identity_SDK_Helper.getInstance().initKenerSDK(this, new Digital_Identity_SDK_CallBack() {
            @Override
            public void notifyApp(String code, String json) {
                LogUtil.D(TAG, "signEidCode->" + code + "->" + json);
                if (!SUCCESS_CODE.equals(code)) {
                    showMessage(json);
                    return;
                }
                try {
                    // A body that is not JSON or lacks a p7 key throws JSONException, and the
                    // chain ends with a toast.
                    signConUser(new JSONObject(json).getString("p7"));
                } catch (JSONException e) {
                    showMessage("签名数据有误");
                }
            }
        });
        Digital_Identity_SDK_Helper.getInstance().signEidCode(this, binB64);
    }

    //提交 P7，完成签署
    private void signConUser(String p7) {
        ContractData data = es_sdk_helper.getInstance().m_ESData;
        ContractModels.SignConUserReq req = new ContractModels.SignConUserReq(contractNo, data.getAppId(), data.getNoncestr(),
                data.getSign(), p7, data.getSealName());
        LoadingHelper.getInstance().showLoadingDialog(this, "正在签署合同...");
        ContractApi.getInstance(this).signConUser2(req, new ResultCallBack() {
            @Override
            public void onSuccess(String response) {
                LoadingHelper.getInstance().dismissLoadingDialog();
                ContractModels.ResultStatus result = new Gson().fromJson(response, ContractModels.ResultStatus.class);
                // Code 0000 closes the activity. CON_SIGNED_CODE only reports an earlier signing
                // and keeps the screen open. Any other code toasts the server message.
                if (SUCCESS_CODE.equals(result.getCode())) {
                    showMessage("合同签署成功");
                    finish();
                } else if (Constance.CON_SIGNED_CODE.equals(result.getCode())) {
                    showMessage("合同已签署，无需重复签署");
                } else {
                    showMessage(result.getMessage());
                }
            }
        });
    }

    private void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Failure handling shared by both requests: it dismisses the dialog and toasts the network
     * failure or the HTTP error code. Each caller supplies onSuccess.
     */
    private abstract class ResultCallBack extends BaseCallBack<String> {
        @Override
        public void onFailure(Call call, IOException e) {
            LoadingHelper.getInstance().dismissLoadingDialog();
            showMessage("网络连接失败");
        }

        @Override
        public void onError(int errorCode, String msg) {
            LoadingHelper.getInstance().dismissLoadingDialog();
            showMessage("服务器错误：" + errorCode);
        }
    }

    /**
     * 手写签名板
     */
    public static class SignView extends View {
        /**
         * One Path holds every stroke; each ACTION_DOWN starts a new subpath, so earlier strokes
         * stay until clear resets it.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean signed = false;

        public SignView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(8f);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Up and other actions only redraw. Returning true keeps the rest of the gesture
            // coming to this view.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
                signed = true;
            }
            invalidate();
            return true;
        }

        public boolean hasSign() {
            return signed;
        }

        public void clear() {
            path.reset();
            signed = false;
            invalidate();
        }

        public String toPngBase64() {
            // The view must be laid out, since a zero width or height makes createBitmap throw
            // IllegalArgumentException.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // NO_WRAP keeps the base64 text on a single line.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
    }
}
