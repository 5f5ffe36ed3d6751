/*
 * Drives the digital-identity, OCR, NFC and face SDK helpers against one server root, and checks a
 * face photo against that server. Each signed call builds verify parameters from the fixed app ID,
 * nonce, transaction ID and key, plus a fresh millisecond timestamp and an SM3 digest from
 * getDigest. init is the only place that sets the root URL for the OCR, NFC and face helpers, so
 * it runs before goOCR, goNFC or goLivenessDetect. goApply sets its own root. compareFace posts
 * with its own Retrofit instance.
 */
package com.melvetor.nangongapp.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.seltavo.digitalidentity_sdk_helper.Digital_Identity_SDK_Helper;
import com.seltavo.digitalidentity_sdk_helper.common.Digital_Identity_SDK_CallBack;
import com.seltavo.digitalidentity_sdk_helper.common.VerifyData;
import com.seltavo.face_sdk_helper.common.face_app_callback;
import com.seltavo.face_sdk_helper.face_sdk_helper;
import com.seltavo.nfc_sdk_helper.common.nfc_app_callback;
import com.seltavo.nfc_sdk_helper.nfc_sdk_helper;
import com.seltavo.ocr_sdk_helper.common.ocr_sdk_callback;
import com.seltavo.ocr_sdk_helper.ocr_sdk_helper;
import com.melvetor.nangongapp.dtos.requests.FaceCompareRequestDto;
import com.melvetor.nangongapp.inters.BaseSuccessCallback;
import com.melvetor.nangongapp.netInters.FaceCompareInterface;

import java.io.File;
import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.encoders.Hex;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EidUtil {

    /**
     * getUriForFile throws IllegalArgumentException when no FileProvider with this authority
     * covers the file.
     */
    private static final String PROVIDER_AUTHORITY = "com.melvetor.nangongapp.FileProvider";

    /**
     * The trailing slash is needed because Retrofit rejects a base URL whose path does not end in
     * "/". The eid.server system property overrides the default.
     */
    private static final String SDK_URL = System.getProperty("eid.server", "http://ng.myeid.net.cn:8866") + "/";
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_NAME = "南宫通";
    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String APP_TXID = "100000";
    private static final String APP_NONCESTR = "123456"; // 随机数
    // 这个目录作用是保存从OCR中得到的照片
    private static final String PASSPORT_TEMP_IMAGE_FILE_ROOT_PATH =
            Environment.getExternalStorageDirectory().getPath() + "/seltavo" + "/passport" + "/image"
                    + "/";

    /*初始化OCR内容*/
    public static void init(Activity activity) {
        // Each getPhotopath call creates a directory named by the current millisecond and returns
        // a path inside it; no file is created here.
        String cameraPath = getPhotopath("vertify.jpg");
        Uri cameraUri;
        cameraUri = FileProvider.getUriForFile(activity, PROVIDER_AUTHORITY, new File(cameraPath));

        String photoPath = getPhotopath("vertify.jpg");
        Uri photoUri;
        photoUri = FileProvider.getUriForFile(activity, PROVIDER_AUTHORITY,
                new File(photoPath)); // 通过FileProvider创建一个content类型的Uri

        // 设置扫描结果保存路径
        ocr_sdk_helper.setRootURL(SDK_URL);
        ocr_sdk_helper.getInstance().setImgUrl(cameraUri, photoUri);
        // The NFC and face helpers get the same root as OCR, so all three talk to one server.
        nfc_sdk_helper.setRootURL(SDK_URL);
        face_sdk_helper.setRootURL(SDK_URL);
    }


    /**
     * 创建数字证书
     */
    public static void goApply(Context context, Digital_Identity_SDK_CallBack back) {
        // Root URL, app ID and app name are set on the helper singleton before initialisation and
        // certificate generation.
        Digital_Identity_SDK_Helper.setRootURL(SDK_URL);
        Digital_Identity_SDK_Helper.getInstance().setAppId(APP_ID);
        Digital_Identity_SDK_Helper.getInstance().setAppName(APP_NAME);
        // 初始化
        Digital_Identity_SDK_Helper.getInstance().initKenerSDK(context, back);
        // The same txTime string is both hashed into the digest and passed in VerifyData, so the
        // two match.
        String txTime = System.currentTimeMillis() + "";
        String mDigest = getDigest(txTime);
        VerifyData verifyData =
                new VerifyData(APP_ID, APP_NONCESTR, APP_TXID, txTime, APP_KEY, mDigest);

        Digital_Identity_SDK_Helper.getInstance().genCert(context, "12346574251324", "本人愿意开通数字身份业务,保证申办材料真实无误", verifyData);
    }

    /*启动OCR识别*/
    public static void goOCR(Context context, ocr_sdk_callback result) {
        // 时间戳
        String txTime = String.valueOf(System.currentTimeMillis());
        // 生成签名
        String mDigest = getDigest(txTime);
        // 设置验证
        ocr_sdk_helper.getInstance()
                .setVerifyParam(APP_ID, APP_NONCESTR, APP_TXID, txTime, APP_KEY, mDigest);
        // 设置回调
        ocr_sdk_helper.getInstance().setSDKCallback(result);
        // 启动OCR扫描
        ocr_sdk_helper.getInstance().showOcr(context);
    }

    /**
     * Sets no verify parameters or root URL, relying on the root that init gave face_sdk_helper.
     */
    public static void goLivenessDetect(Context context, face_app_callback result) {
        face_sdk_helper.getInstance().startLiveCheck(context, result);
    }

    public static void goNFC(Context context, nfc_app_callback result) {
        // 时间戳
        String txTime = String.valueOf(System.currentTimeMillis());
        // 生成签名
        String mDigest = getDigest(txTime);
        // 设置验证
        nfc_sdk_helper.getInstance()
                .setVerifyParam(APP_ID, APP_NONCESTR, APP_TXID, txTime, APP_KEY, mDigest);
        // The verify parameters were set on the helper singleton just before, so they apply to
        // this call.
        nfc_sdk_helper.getInstance().startNFC(context, "1", "", result);
    }


    /**
     * Builds "appId=…&noncestr=…&txId=…&txTime=…&key=…" in that fixed order, hashes its UTF-8
     * bytes with SM3 and hex-encodes the 32-byte result into 64 lowercase characters. Any change
     * to the order or separators changes every digest.
     */
    private static String getDigest(String varTime) {
        String paramStr =
                "appId=" + APP_ID + "&noncestr=" + APP_NONCESTR + "&txId=" + APP_TXID + "&txTime="
                        + varTime + "&key=" + APP_KEY;
        // 1.定义摘要算法，我们使用SM3算法作为摘要算法
        Digest digest = new SM3Digest();
        // 2.待求摘要的签名字符串
        byte[] src = paramStr.getBytes(StandardCharsets.UTF_8);
        // 3.进行摘要计算
        digest.update(src, 0, src.length);

        // 4.结果保存在out中，结果[]的长度为digest.getDigestSize()，在SM3中为32字节
        byte[] result = new byte[digest.getDigestSize()];
        digest.doFinal(result, 0);

        // 5.我们通常字节数组结果要以hex形式展示，需将字节数组按照16进制编码成字符串输出。
        String out = new String(Hex.encode(result));

        return out;
    }

    /*获取保存照片的文件目录*/
    private static String getPhotopath(String name) {
        // Example: with millisecond value T and name "vertify.jpg", the result is the passport
        // image root, then T, then "/vertify.jpg"; mkdirs also creates missing parent folders.
        String time = System.currentTimeMillis() + "";
        String urlPath = PASSPORT_TEMP_IMAGE_FILE_ROOT_PATH + time;
        Log.d("feng", urlPath);
        File file = new File(urlPath);
        if (!file.exists()) {
            boolean mkdir = file.mkdirs();
            Log.d("feng", "mkdir result :" + mkdir);
        }
        return urlPath + File.separator + name;
    }

    //与后台的交互
    public static void compareFace(String name, String cardNumber, String photo,
                                   BaseSuccessCallback callback) {
        // 时间戳
        String txTime = "" + System.currentTimeMillis();
        // 生成签名
        String mDigest = getDigest(txTime);
        // The request carries name, certificate number and photo plus the same kind of verify data
        // the SDK calls use.
        VerifyData verifyData =
                new VerifyData(APP_ID, APP_NONCESTR, APP_TXID, txTime, APP_KEY, mDigest);
        FaceCompareRequestDto requestDto = new FaceCompareRequestDto();
        requestDto.setName(name);
        requestDto.setCertId(cardNumber);
        requestDto.setPhoto(photo);
        requestDto.setVerifyData(verifyData);

        // A fresh Retrofit without RetrofitUtil's Authorization header; Gson writes the request
        // DTO, while the reply stays raw.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(SDK_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        FaceCompareInterface serviceInterface = retrofit.create(FaceCompareInterface.class);

        Call<ResponseBody> call = serviceInterface.checkPerson(requestDto);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // For a non-2xx status Retrofit's body() is null, so this line throws, and the
                    // catch calls onFailed.
                    String str = response.body().string();
                    // Success is a plain substring match on the JSON text, so it needs exactly
                    // "code":"0000" with no whitespace around the colon.
                    if (str.contains("\"code\":\"0000\"")) {
                        callback.onSuccess();
                    } else {
                        callback.onFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport errors also end in onFailed, so the caller sees only success or
                // failure.
                callback.onFailed();
            }
        });
    }
}
