/*
 * Singleton that runs an NFC card or travel-document read and reports the outcome to the host app.
 * Each entry point stores the context, page type, mode flag and one callback in instance fields.
 * It then either asks the server for a cid (startNFC, startNFCForReadingIpassport) or uses the
 * given app id as the cid, and initEidWithCid checks NFC and starts the reading activity. Results
 * come back through getInfoWithReqId and gotoNotifyApp. These either fetch the full record with
 * synCardInfo or synIpassportInfo, or report straight away. Reporting goes to the first set route,
 * in order: full-info callback, reqId-only callback, then the init() callbacks; the two one-shot
 * callbacks are set to null once they report.
 */
package com.seltavo.nfc_sdk_helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.nfc.NfcAdapter;
import android.widget.Toast;

import com.seltavo.net_sdk_helper.IoUtils.network.BaseCallBack;
import com.seltavo.net_sdk_helper.utils.LoadingHelper;
import com.seltavo.nfc_sdk_helper.IoUtils.network.ApiClient;
import com.seltavo.nfc_sdk_helper.IoUtils.network.ApiUrls;
import com.seltavo.nfc_sdk_helper.IoUtils.network.mode.ApiModels.CardInfoReq;
import com.seltavo.nfc_sdk_helper.IoUtils.network.mode.ApiModels.CardInfoResp;
import com.seltavo.nfc_sdk_helper.IoUtils.network.mode.ApiModels.CloudResp;
import com.seltavo.nfc_sdk_helper.IoUtils.network.mode.ApiModels.DeviceReq;
import com.seltavo.nfc_sdk_helper.IoUtils.network.mode.ApiModels.IpassportReq;
import com.seltavo.nfc_sdk_helper.IoUtils.network.mode.ApiModels.IpassportResp;
import com.seltavo.nfc_sdk_helper.common.BaseInfoData;
import com.seltavo.nfc_sdk_helper.common.CardInfoData;
import com.seltavo.nfc_sdk_helper.common.IpassportInfoData;
import com.seltavo.nfc_sdk_helper.common.NFCActivityListen;
import com.seltavo.nfc_sdk_helper.common.nfc_app_callback;
import com.seltavo.nfc_sdk_helper.common.nfc_sdk_callback;
import com.seltavo.nfc_sdk_helper.common.nfc_sdk_net_delegate;
import com.seltavo.nfc_sdk_helper.utils.LogUtil;
import com.seltavo.nfc_sdk_helper.view.FindFriendActivity;
import com.seltavo.nfc_sdk_helper.view.LoadOfficalActivity;
import com.seltavo.nfc_sdk_helper.view.ReadTravelActivity;
import com.seltavo.nfc_sdk_helper.view.ReadTravelFindFriendActivity;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;

/**
 * NFC SDK核心（单例）：启动读卡流程，读取结果通过 {@link #gotoNotifyApp} 等回调给 APP。
 */
public class nfc_sdk_helper {

    /**
     * Tag for every LogUtil debug line in this class.
     */
    private static final String TAG = nfc_sdk_helper.class.getSimpleName();

    /**
     * Created on the first getInstance call; after destroy() the next call builds a fresh instance
     * with default field values.
     */
    private static nfc_sdk_helper instance;
    /**
     * Each entry point that takes a Context replaces the one used by every later dialog, toast
     * and activity start, including those in pending network callbacks; destroy() drops it.
     */
    private Context context;

    /**
     * 结果回调方式二
     */
    public nfc_sdk_callback m_nfc_sdk_callback = null;

    /**
     * 网络请求通过app进行
     */
    public nfc_sdk_net_delegate m_nfc_sdk_net_delegate = null;

    /**
     * 结果回调方式一
     */
    private NFCActivityListen m_NFCActivityListenListen = null;
    /**
     * Set by the startNFC variants; receives either an error code and message, or "0000" with the
     * read record as JSON.
     */
    private nfc_app_callback m_nfc_app_callback = null;//读卡后直接获取信息
    /**
     * Set by the WithCid variants; receives "0000" with only the reqId. Each entry point that sets
     * one of these two fields clears the other, so the dispatch in getInfoWithReqId and
     * gotoNotifyApp sees at most one of them.
     */
    private nfc_app_callback m_nfc_app_only_get_reqId_callback = null;//只是获取reqID

    /**
     * 请求参数
     */
    private String m_deviceId = "";

    /**
     * 启动页面类型
     */
    private String m_PaygeType = "1";

    /**
     * 返回的信息内容
     */
    private CardInfoData m_CardInfoData = null;
    /**
     * Result of the last successful synIpassportInfo call; the start methods reset it so a page
     * type "1" report in gotoNotifyApp cannot send an earlier read.
     */
    private IpassportInfoData m_IpassportInfoData = null;
    /**
     * When false and a full-info callback is set, the sync methods send the JSON straight to the
     * app instead of handing it to the activity listener. After such a direct report both flags
     * return to true, so the next flow shows info again unless setNFCShowFlag is called again.
     */
    private boolean m_show_info = true;
    /**
     * Passed to the reading activity as the "show_read_ani" extra.
     */
    private boolean m_show_read_ani = true;

    /**
     * Chooses which activity initEidWithCid starts and whether getInfoWithReqId calls synCardInfo
     * or synIpassportInfo.
     */
    private boolean m_isUsedForReadingCardInfo = true;//true 读取CardInfoData，false 读取IpassportInfoData

    /**
     * These three values are passed to ReadTravelActivity as the idNum, birthDay and valiDate
     * extras.
     */
    private String m_IpassportIdNum;
    private String m_birthDay;
    private String m_valiDate;
    /**
     * Overwritten by the WithCid entry points with the app id and by initEidWithCid with the cid,
     * then sent as the "appid" extra.
     */
    public String appid ="YOUR_APP_ID";
    private String filenamebase = "/sdcard/eidlinkTT";

    /**
     * Lazy creation with no locking; every entry point works on this single shared state.
     */
    public static nfc_sdk_helper getInstance() {
        if (instance == null) {
            instance = new nfc_sdk_helper();
        }

        return instance;
    }

    /**
     * Network callbacks already in flight keep acting on the dropped instance's fields, while
     * sendDateToServer sees null and returns.
     */
    public static void destroy() {
        instance = null;
    }

    /**
     * Static, so it needs no instance; the URL is kept in ApiUrls, not in this object.
     */
    public static void setRootURL(String rootURL) {
        ApiUrls.setBaseUrl(rootURL);
    }

    /**
     * Only forwards the values to ApiClient; nothing here keeps them.
     */
    public void setVerifyParam(String appId, String nonceStr, String txId, String txTime, String reserved, String sign) {
        ApiClient.setParams(appId, nonceStr, txId, txTime, reserved, sign);
    }

    private nfc_sdk_helper() {
    }

    /**
     * 控制读取过程的信息展示与进度条 是否显示
     * @param show_info - false：读取成功后直接回调信息；true：显示信息（默认）
     * @param show_read_ani - false：不显示进度条；true：显示进度条（默认）
     */
    public void setNFCShowFlag(boolean show_info, boolean show_read_ani) {
        // The flags stay as set until a direct report in synCardInfo or synIpassportInfo puts both
        // back to true.
        this.m_show_info = show_info;
        this.m_show_read_ani = show_read_ani;
    }

    /**
     * cid读取方式一  获取reqid
     * @param app_Context APP上下文信息
     * @param m_page_type 启动读卡流程类型
     * @param app_id  APPID信息
     * @param m_nfc_app_callback 结果回调接口
     */
    public void getCardInfoWithCid(Context app_Context,String m_page_type,String app_id,nfc_app_callback m_nfc_app_callback) {
        // Skips the cid request and passes app_id as the cid to initEidWithCid. The result comes
        // back as a reqId only, because m_nfc_app_callback is cleared. m_CardInfoData is not reset
        // here.
        LogUtil.D(TAG,"getReqId-page_type->"+m_page_type);
        this.context = app_Context;
        this.m_PaygeType = m_page_type;
        this.appid = app_id;
        this.m_nfc_app_only_get_reqId_callback = m_nfc_app_callback;
        this.m_nfc_app_callback = null;
        this.m_isUsedForReadingCardInfo = true;
        initEidWithCid(app_id,this.m_PaygeType,this.m_isUsedForReadingCardInfo);
    }

    /**
     * Passport variant of getCardInfoWithCid. It stores the three document fields for
     * ReadTravelActivity and sets the mode flag to false.
     */
    public void getIpassportInfoWithCid(Context app_Context,String m_page_type,String app_id, String m_IpassportIdNum, String m_birthDay, String m_valiDate,nfc_app_callback m_nfc_app_callback) {
        LogUtil.D(TAG,"getReqId-page_type->"+m_page_type);
        this.context = app_Context;
        this.m_PaygeType = m_page_type;
        this.appid = app_id;
        this.m_IpassportIdNum = m_IpassportIdNum;
        this.m_birthDay = m_birthDay;
        this.m_valiDate = m_valiDate;
        this.m_nfc_app_only_get_reqId_callback = m_nfc_app_callback;
        this.m_nfc_app_callback = null;
        this.m_isUsedForReadingCardInfo = false;
        initEidWithCid(app_id,this.m_PaygeType,this.m_isUsedForReadingCardInfo);
    }

    /**
     * cid读取方式一  获取CardInfo
     * @param app_Context APP上下文信息
     * @param req 注册返回的reqid
     */
    public void getCardInfoWithReqId(Context app_Context, String req) {
        // Fetches the record for a known reqId and shows it on FindFriendActivity, because
        // synCardInfo is called with isFirendPage true. Failures still go to m_nfc_app_callback
        // when it is set, otherwise to m_nfc_sdk_callback.
        LogUtil.D(TAG,"getCardInfoWithReqId-reqId->"+req);
        this.context = app_Context;
        // Forced to "1" so a later gotoNotifyApp takes the branch that sends stored data.
        this.m_PaygeType = "1";

        this.m_CardInfoData = null;
        this.m_IpassportInfoData = null;
        synCardInfo(req,true);
    }

    /**
     * 启动读NFC流程
     */
    public void startNFC(Context app_Context,String m_page_type,String deviceId,nfc_app_callback m_nfc_app_callback){
        // Full-info flow: getCid asks the server for a cid, and on success initEidWithCid starts
        // the reading activity.
        LogUtil.D(TAG,"startNFC-page_type->"+m_page_type);
        this.context = app_Context;
        this.m_PaygeType = m_page_type;
        this.m_nfc_app_callback = m_nfc_app_callback;
        // Clearing the reqId-only callback makes later dispatch take the full-info route.
        this.m_nfc_app_only_get_reqId_callback = null;
        // Both results are cleared so that gotoNotifyApp can only send data from this run.
        this.m_CardInfoData = null;
        this.m_IpassportInfoData = null;
        this.m_deviceId = deviceId;
        this.m_isUsedForReadingCardInfo = true;
        getCid();
    }

    /**
     * Passport variant of startNFC; the three document fields reach ReadTravelActivity through
     * initEidWithCid.
     */
    public void startNFCForReadingIpassport(Context app_Context,String m_page_type,String deviceId,String idNum, String m_birthDay, String m_valiDate,nfc_app_callback m_nfc_app_callback){
        LogUtil.D(TAG,"startNFCForReadingIpassport-page_type->"+m_page_type);
        this.context = app_Context;
        this.m_PaygeType = m_page_type;
        this.m_nfc_app_callback = m_nfc_app_callback;
        this.m_nfc_app_only_get_reqId_callback = null;
        this.m_CardInfoData = null;
        this.m_IpassportInfoData = null;
        this.m_deviceId = deviceId;
        this.m_IpassportIdNum = idNum;
        this.m_birthDay = m_birthDay;
        this.m_valiDate = m_valiDate;
        this.m_isUsedForReadingCardInfo = false;
        getCid();
    }

    /**
     * 初始化回调函数
     * @param app_Context APP上下文信息
     * @param m_nfc_sdk_callback 方式2 回调接口
     * @param m_nfc_sdk_net_delegate 网络请求代理接口
     */
    public void init(Context app_Context, nfc_sdk_callback m_nfc_sdk_callback, nfc_sdk_net_delegate m_nfc_sdk_net_delegate)
    {
        // These two fields are not cleared by any other entry point. They take effect whenever
        // neither one-shot app callback is set.
        this.context = app_Context;
        this.m_nfc_sdk_callback = m_nfc_sdk_callback;
        this.m_nfc_sdk_net_delegate = m_nfc_sdk_net_delegate;
    }

    private void getCid(){
        // The dialog opened here is dismissed in each of the three callbacks below.
        LoadingHelper.getInstance().showLoadingDialog(context, "数据加载中...");
        // The request carries the stored device id and the fixed platform string "android".
        DeviceReq deviceReq = new DeviceReq(m_deviceId, "android");

        ApiClient.getInstance(context).requestCid(deviceReq, new BaseCallBack() {
            @Override
            public void onSuccess(Object o) {
                String s = (String) o;
                LogUtil.D(TAG, "getCid-onSuccess-s->" + s);
                LoadingHelper.getInstance().dismissLoadingDialog();
                // The body is parsed as CloudResp only to read the code and the cid.
                CloudResp response = new Gson().fromJson(s, CloudResp.class);
                String strCid = response.getCid();
                // An empty cid with a code other than "0000" ends the flow with the server's code.
                // An empty cid with code "0000" still goes on to initEidWithCid.
                if ((strCid == null || strCid.equalsIgnoreCase("")) && !response.getCode().equalsIgnoreCase("0000")) {
                    // Reaching getCid means a startNFC variant has just set this callback; it
                    // reports once and is cleared.
                    m_nfc_app_callback.notifyApp(response.getCode(),"读卡失败，请重试!");
                    m_nfc_app_callback = null;
                    return;
                }
                // The cid becomes the appid extra of the reading activity; the page type and mode
                // stored by the caller are passed on unchanged.
                initEidWithCid(strCid,m_PaygeType,m_isUsedForReadingCardInfo);
            }

            @Override
            public void onError(int i, String s) {
                LoadingHelper.getInstance().dismissLoadingDialog();
                // The int status from onError is sent as the string code, for example 500 becomes
                // "500".
                m_nfc_app_callback.notifyApp(String.valueOf(i),s);
                m_nfc_app_callback = null;
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LoadingHelper.getInstance().dismissLoadingDialog();
                // A transport failure always reports the fixed code "1001000".
                m_nfc_app_callback.notifyApp("1001000","读卡失败，请重试!");
                m_nfc_app_callback = null;
            }
        });
    }

    /**
     * 检查NFC功能后启动对应的读卡界面
     * @param cid 作为appid传给读卡界面
     */
    public void initEidWithCid(String cid, String PageMode, boolean m_isUsedForReadingCardInfo) {
        // Public, so it also serves as a direct entry point; it overwrites appid, page type and
        // mode before checking NFC. Example: page type "3" on a phone whose NFC is switched off
        // shows no toast and reports "1001002" through gotoNotifyApp.
        LogUtil.D(TAG,"initEid-cid->"+cid);
        this.appid = cid;
        this.m_PaygeType = PageMode;
        this.m_isUsedForReadingCardInfo = m_isUsedForReadingCardInfo;
        //NfcAdapter为空表示设备没有NFC功能
        NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(context);
        // Page types "1" and "2" show a toast for a missing adapter. Both report failure
        // through gotoNotifyApp(false, ...), which sends 1001002.
        if (mNfcAdapter == null && PageMode.equalsIgnoreCase("1") ) {
            Toast.makeText(context, "该手机不支持NFC功能", Toast.LENGTH_SHORT).show();
            // With result false, gotoNotifyApp ignores errCode and errMsg, so the empty strings
            // and null bitmap have no effect.
            this.gotoNotifyApp(false,"","",null);
            return;
        }else if(mNfcAdapter == null && PageMode.equalsIgnoreCase("2")){
            Toast.makeText(context, "该手机不支持NFC功能", Toast.LENGTH_SHORT).show();
            this.gotoNotifyApp(false,"","",null);
            return;
        }

        // NFC missing (other page types) or switched off gets the same 1001002 code.
        if(mNfcAdapter == null || !mNfcAdapter.isEnabled()){
            this.gotoNotifyApp(false,"","",null);
            return;
        }

        // true starts the card reader; false starts the travel-document reader with the stored
        // document fields.
        if(m_isUsedForReadingCardInfo) {
            Intent intent = new Intent(context, LoadOfficalActivity.class);
            intent.putExtra("appid",this.appid);
            intent.putExtra("page_type", PageMode);
            intent.putExtra("show_read_ani",this.m_show_read_ani);
            // No FLAG_ACTIVITY_NEW_TASK is added, so this start relies on the context being an
            // Activity.
            context.startActivity(intent);
        }
        else
        {
            // Unlike the card reader, this intent also carries the three values set by the
            // passport entry points.
            Intent intent = new Intent(context, ReadTravelActivity.class);
            intent.putExtra("appid",this.appid);
            intent.putExtra("page_type", PageMode);
            intent.putExtra("idNum",this.m_IpassportIdNum);
            intent.putExtra("birthDay",this.m_birthDay);
            intent.putExtra("valiDate",this.m_valiDate);
            intent.putExtra("show_read_ani",this.m_show_read_ani);
            context.startActivity(intent);
        }
    }

    /**
     * 设置NFC相关Activity的回调接口
     *
     * @param nfcActivityListen 回调接口
     */
    public void setNFCActivityListen(NFCActivityListen nfcActivityListen) {
        // The listener receives parsed data through notifyNFCSDKParseData and is asked to close
        // its activity silently on direct reports and failures.
        this.m_NFCActivityListenListen = nfcActivityListen;
    }

    /**
     * 读卡得到reqId后，按已设置的回调方式继续处理
     *
     * @param App_Context APP上下文信息
     * @param req 读卡返回的reqId
     */
    public void getInfoWithReqId(Context App_Context, String req) {
        // Routes the reqId by which callback is set. Example: with a full-info callback and req
        // "", the app gets "1001000" and no server request is made. Unlike gotoNotifyApp, the
        // third branch checks the net delegate instead of m_nfc_sdk_callback.
        LogUtil.D(TAG,"getInfoWithReqId->");
        if(m_nfc_app_callback!=null){
            if(req.equalsIgnoreCase("")){
                m_nfc_app_callback.notifyApp("1001000","读卡失败，请重试!");
                m_nfc_app_callback = null;
                return;
            }
            // The mode flag picked at entry decides which record type is requested.
            if (m_isUsedForReadingCardInfo) {
                synCardInfo(req,false);
            } else {
                synIpassportInfo(req, false);
            }
        }else if(m_nfc_app_only_get_reqId_callback!=null){
            // 只把reqId返回给app
            if(m_NFCActivityListenListen != null){
                // Closed silently before the reqId is reported; this route starts no result page.
                m_NFCActivityListenListen.forceCloseActivitySilence();
            }
            if(req.equalsIgnoreCase("")){
                m_nfc_app_only_get_reqId_callback.notifyApp("1001000","读卡失败，请重试!");
                m_nfc_app_only_get_reqId_callback = null;
            }
            else {
                m_nfc_app_only_get_reqId_callback.notifyApp("0000", req);
                m_nfc_app_only_get_reqId_callback = null;
            }
        } else if(m_nfc_sdk_net_delegate!=null){
            //只需要通过APP实现的网络代理接口处理就可以了
            if(req.equalsIgnoreCase("")){
                // This route reports failure through m_nfc_sdk_callback, so it relies on init
                // having set both the delegate and the callback.
                m_nfc_sdk_callback.notifyAppFail("1001000","读卡失败，请重试!");
                return;
            }
            // The same action tag is sent whichever read mode is set; the app's delegate does the
            // request.
            sendDateToServer(App_Context,"URL_TAG_GET_CARD_INFO",req);
        }

    }

    /**
     * @param base 读取的基本信息
     */
    public void notifyNFCSDKParseData(BaseInfoData base){
        // Without a listener the data is not passed on and no app callback fires; one-shot
        // callbacks stay set.
        if(m_NFCActivityListenListen != null){
            m_NFCActivityListenListen.callBack(base);
        }
    }

    /**
     * 外部其他的Activity通过该接口把读取结果通知到app
     *
     * @param result false 时按设备不支持NFC通知失败
     * @param errCode  读取结果，为空表示读取失败
     * @param errMsg  附加信息
     */
    public void gotoNotifyApp(boolean result,String errCode,String errMsg, Bitmap smallVersionPictureBMP) {
        // With page type "1", errCode only has to be non-empty; the payload is the stored record
        // as JSON. With other page types, errCode itself is the success payload. Example: page
        // type "2" and errCode "abc" send ("0000", "abc"), while errCode "" sends "1001000".
        LogUtil.D(TAG,"==========gotoNotifyApp->");
        if(m_nfc_app_callback!=null){
            if(!result){
                m_nfc_app_callback.notifyApp("1001002","读卡失败，改设备不支持NFC!");
                m_nfc_app_callback = null;
                return;
            }

            // The stored record must exist too; it is filled only by a successful sync call, so an
            // early call here reports "1001000".
            if(m_PaygeType.equalsIgnoreCase("1")){
                if(m_isUsedForReadingCardInfo) {
                    if (m_CardInfoData != null && !errCode.equalsIgnoreCase("")) {
                        m_nfc_app_callback.notifyApp("0000", new Gson().toJson(m_CardInfoData));
                    } else {
                        m_nfc_app_callback.notifyApp("1001000", "读卡失败，请重试!");
                    }
                }
                else{
                    if (m_IpassportInfoData != null && !errCode.equalsIgnoreCase("")) {
                        m_nfc_app_callback.notifyApp("0000", new Gson().toJson(m_IpassportInfoData));
                    } else {
                        m_nfc_app_callback.notifyApp("1001000", "读卡失败，请重试!");
                    }
                }

            }else{
                if(errCode.equalsIgnoreCase("")){
                    m_nfc_app_callback.notifyApp("1001000","读卡失败，请重试!");
                }else{
                    m_nfc_app_callback.notifyApp("0000",errCode);
                }
            }

            // Cleared after any report from the page-type branches, so a second call falls through
            // to the next route.
            m_nfc_app_callback = null;

        }else if(m_nfc_app_only_get_reqId_callback!=null){
            if(!result){
                m_nfc_app_only_get_reqId_callback.notifyApp("1001002","读卡失败，改设备不支持NFC!");
                m_nfc_app_only_get_reqId_callback = null;
                return;
            }
            // Here a non-empty errCode is the reqId itself and is sent with "0000".
            if(errCode.equalsIgnoreCase("")){
                m_nfc_app_only_get_reqId_callback.notifyApp("1001000","读卡失败，请重试!");
            }else{
                m_nfc_app_only_get_reqId_callback.notifyApp("0000",errCode);
            }

            m_nfc_app_only_get_reqId_callback = null;

        }else if(m_nfc_sdk_callback != null){
            if(!result){
                m_nfc_sdk_callback.notifyAppFail("1001002","读卡失败，改设备不支持NFC!");
                return;
            }
            m_nfc_sdk_callback.notifyAppSucess(errCode,errMsg,smallVersionPictureBMP);
        }
    }

    /**
     * app通过该接口将需要上传的数据进行网络请求
     */
    private static void sendDateToServer(Context App_Context ,String action_Tag, String req_Params) {
        // Static; it acts on whatever instance is current, not on the one that started the flow.
        if(instance ==null ){
            LogUtil.D(TAG,"sendDateToServer->"+"instance==null");
            return;
        }

        //只需要通过APP实现的网络代理接口处理就可以了
        if(instance.m_nfc_sdk_net_delegate!=null){
            instance.m_nfc_sdk_net_delegate.sendDateToServerByApp(App_Context,action_Tag,req_Params);
        }
    }


    /**
     * isFirendPage true shows the record on FindFriendActivity. With false, the record either goes
     * straight to the app or to the activity listener. On any failure the activity is closed
     * silently, then the one-shot callback, or else m_nfc_sdk_callback, gets the code.
     */
    private void synCardInfo(String req, boolean isFirendPage) {
        LoadingHelper.getInstance().showLoadingDialog(context, "数据加载中...");

        // m_deviceId is whatever the last startNFC variant set, or "" if none ran.
        CardInfoReq cardInfoReq = new CardInfoReq(req, m_deviceId);

        ApiClient.getInstance(context).requestCardInfo(cardInfoReq, new BaseCallBack() {
            @Override
            public void onSuccess(Object o) {
                String s = (String) o;
                LogUtil.D(TAG, "onSuccess->" + s);
                LoadingHelper.getInstance().dismissLoadingDialog();
                CardInfoResp response = new Gson().fromJson(s, CardInfoResp.class);
                // Only "0000" counts as success; any other code is sent to the app with the server
                // message.
                if (response.getCode().equalsIgnoreCase("0000")) {
                    LogUtil.D(TAG, "新版本测试");
                    // The same body is parsed a second time as the data object.
                    m_CardInfoData = new Gson().fromJson(s, CardInfoData.class);
                    // The reqId is attached so the JSON sent to the app carries it.
                    m_CardInfoData.setReq(req);

                    if (!isFirendPage) {
                        // The direct route needs a full-info callback and the info display turned
                        // off.
                        if(m_nfc_app_callback != null && m_show_info != true) {
                            LogUtil.D(TAG,"getPictureBmp->"+m_CardInfoData.getPictureBmp());
                            if (m_NFCActivityListenListen != null) {
                                m_NFCActivityListenListen.forceCloseActivitySilence();
                            }
                            // The activity is closed before the JSON is sent, and the callback is
                            // cleared after.
                            m_nfc_app_callback.notifyApp("0000",new Gson().toJson(m_CardInfoData));
                            m_nfc_app_callback = null;
                            m_show_info = true;
                            m_show_read_ani = true;
                        }else{
                            // The one-shot callback stays set here, so the later gotoNotifyApp
                            // call can report the stored record.
                            notifyNFCSDKParseData(m_CardInfoData);
                        }

                    } else {
                        // The record is handed over through a static setter before the activity
                        // starts; the "not_scan" extra is "1".
                        FindFriendActivity.setCardInfo(m_CardInfoData);
                        Intent intent = new Intent(context, FindFriendActivity.class);
                        intent.putExtra("not_scan", "1");
                        context.startActivity(intent);
                    }
                } else {
                    LogUtil.D(TAG,"m_NFCActivityListenListen->"+String.valueOf(m_NFCActivityListenListen));

                    if (m_NFCActivityListenListen != null) {
                        // The activity is closed first so the app gets the error with no reading
                        // screen left open.
                        m_NFCActivityListenListen.forceCloseActivitySilence();
                    }

                    if(m_nfc_app_callback != null) {
                        m_nfc_app_callback.notifyApp(response.getCode(), response.getMessage());
                        m_nfc_app_callback = null;
                    }else {
                        // Reached when no full-info callback is set, including the
                        // getCardInfoWithReqId path and route two.
                        m_nfc_sdk_callback.notifyAppFail(response.getCode(), response.getMessage());
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                LogUtil.D(TAG, "onError->" + s);
                LogUtil.D(TAG, "m_NFCActivityListenListen->" + String.valueOf(m_NFCActivityListenListen));

                if (m_NFCActivityListenListen != null) {
                    m_NFCActivityListenListen.forceCloseActivitySilence();
                }

                LoadingHelper.getInstance().dismissLoadingDialog();

                if(m_nfc_app_callback != null) {
                    // Same code mapping as in getCid: the int status is sent as a string.
                    m_nfc_app_callback.notifyApp(String.valueOf(i),s);
                    m_nfc_app_callback = null;
                }else {
                    m_nfc_sdk_callback.notifyAppFail(String.valueOf(i), s);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.D(TAG, "onFailure->" + e.getMessage());
                LogUtil.D(TAG, "m_NFCActivityListenListen->" + String.valueOf(m_NFCActivityListenListen));

                if (m_NFCActivityListenListen != null) {
                    m_NFCActivityListenListen.forceCloseActivitySilence();
                }

                LoadingHelper.getInstance().dismissLoadingDialog();

                if(m_nfc_app_callback != null) {
                    m_nfc_app_callback.notifyApp("1001000","读卡失败，请重试!");
                    m_nfc_app_callback = null;
                }else {
                    // A transport failure always reports the fixed code "1001000".
                    m_nfc_sdk_callback.notifyAppFail("1001000","读卡失败，请重试!");
                }
            }
        });
    }

    /**
     * Same flow as synCardInfo for travel documents: it sends an IpassportReq, stores an
     * IpassportInfoData and opens ReadTravelFindFriendActivity for the friend page.
     */
    private void synIpassportInfo(String req, boolean isFirendPage) {
        LoadingHelper.getInstance().showLoadingDialog(context, "数据加载中...");

        IpassportReq ipassportReq = new IpassportReq(req, m_deviceId);

        ApiClient.getInstance(context).requestIpassport(ipassportReq, new BaseCallBack() {
            @Override
            public void onSuccess(Object o) {
                String s = (String) o;
                LogUtil.D(TAG, "onSuccess->" + s);
                LoadingHelper.getInstance().dismissLoadingDialog();
                IpassportResp response = new Gson().fromJson(s, IpassportResp.class);

                if (response.getCode().equalsIgnoreCase("0000")) {
                    LogUtil.D(TAG, "新版本测试");
                    // The body is parsed a second time as the data object; the reqId is attached
                    // so the app's JSON includes it.
                    m_IpassportInfoData = new Gson().fromJson(s, IpassportInfoData.class);
                    m_IpassportInfoData.setReq(req);
                    LogUtil.D(TAG,"m_IpassportInfoData->"+m_IpassportInfoData.toString());
                    if (!isFirendPage) {
                        // Same rule as for cards: a direct report needs a full-info callback and
                        // the info display turned off; both flags are reset afterward.
                        if(m_nfc_app_callback != null && m_show_info != true) {
                            LogUtil.D(TAG,"getPicture->"+m_IpassportInfoData.getPicture().length());
                            LogUtil.D(TAG,"m_NFCActivityListenListen->"+String.valueOf(m_NFCActivityListenListen));

                            if (m_NFCActivityListenListen != null) {
                                m_NFCActivityListenListen.forceCloseActivitySilence();
                            }

                            m_nfc_app_callback.notifyApp("0000",new Gson().toJson(m_IpassportInfoData));
                            m_nfc_app_callback = null;
                            m_show_info = true;
                            m_show_read_ani = true;
                        }else{
                            // The callback stays set so that gotoNotifyApp can report the stored
                            // record later.
                            notifyNFCSDKParseData(m_IpassportInfoData);
                        }
                    } else {
                        // The record is handed over through a static setter before the activity
                        // starts.
                        ReadTravelFindFriendActivity.setIpassportInfo(m_IpassportInfoData);
                        Intent intent = new Intent(context, ReadTravelFindFriendActivity.class);
                        intent.putExtra("not_scan", "1");
                        context.startActivity(intent);
                    }
                } else {
                    LogUtil.D(TAG,"m_NFCActivityListenListen->"+String.valueOf(m_NFCActivityListenListen));

                    if (m_NFCActivityListenListen != null) {
                        m_NFCActivityListenListen.forceCloseActivitySilence();
                    }

                    // Server rejection: the one-shot callback is used and cleared, otherwise route
                    // two gets the server code and message.
                    if(m_nfc_app_callback != null) {
                        m_nfc_app_callback.notifyApp(response.getCode(), response.getMessage());
                        m_nfc_app_callback = null;
                    }else {
                        m_nfc_sdk_callback.notifyAppFail(response.getCode(), response.getMessage());
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                LogUtil.D(TAG, "onError->" + s);
                LogUtil.D(TAG, "m_NFCActivityListenListen->" + String.valueOf(m_NFCActivityListenListen));

                if (m_NFCActivityListenListen != null) {
                    m_NFCActivityListenListen.forceCloseActivitySilence();
                }

                LoadingHelper.getInstance().dismissLoadingDialog();

                if(m_nfc_app_callback != null) {
                    // The int status is sent as a string code.
                    m_nfc_app_callback.notifyApp(String.valueOf(i),s);
                    m_nfc_app_callback = null;
                }
                else {
                    m_nfc_sdk_callback.notifyAppFail(String.valueOf(i), s);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.D(TAG, "onFailure->" + e.getMessage());
                LogUtil.D(TAG, "m_NFCActivityListenListen->" + String.valueOf(m_NFCActivityListenListen));
                if (m_NFCActivityListenListen != null) {
                    m_NFCActivityListenListen.forceCloseActivitySilence();
                }

                LoadingHelper.getInstance().dismissLoadingDialog();

                if(m_nfc_app_callback != null) {
                    // A transport failure always reports the fixed code "1001000".
                    m_nfc_app_callback.notifyApp("1001000","读卡失败，请重试!");
                    m_nfc_app_callback = null;
                }
                else {
                    m_nfc_sdk_callback.notifyAppFail("1001000","读卡失败，请重试!");
                }
            }
        });
    }

}
