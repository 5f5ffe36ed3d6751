/*
 * Login entry screen that identifies a person by ID card number and name, typed in or filled from
 * an NFC read or OCR scan, and then requires a liveness check and face comparison before
 * contacting the server. NFC and OCR callbacks store their parsed result in a field and post a
 * message to uiHandler, which updates views or continues the flow. The typed path goes through
 * doLogin, then requestLogin, then goMainPage. The OCR path first calls checkHasLogon, where a
 * failed lookup means "not registered yet" and leads through doLogin with the flag set to doLogon
 * and LogonActivity. Every action is blocked until the protocol checkbox is ticked. A valid stored
 * token skips login after the update check.
 */
package com.melvetor.nangongapp.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cloudwalk.libproject.util.StringUtil;

import com.alibaba.fastjson.JSON;
import com.melvetor.nangongapp.R;
import com.melvetor.nangongapp.dtos.jsonPrase.NfcResult;
import com.melvetor.nangongapp.dtos.jsonPrase.OcrResult;
import com.melvetor.nangongapp.dtos.response.BaseResponseDto;
import com.melvetor.nangongapp.dtos.response.login.LoginResponseDto;
import com.melvetor.nangongapp.dtos.response.login.UserInfoDto;
import com.melvetor.nangongapp.inters.BaseNetCallback;
import com.melvetor.nangongapp.inters.BaseSuccessCallback;
import com.melvetor.nangongapp.netInters.LoginNetInterface;
import com.melvetor.nangongapp.utils.ActivityCollector;
import com.melvetor.nangongapp.utils.EidUtil;
import com.melvetor.nangongapp.utils.ProgressUtil;
import com.melvetor.nangongapp.utils.RetrofitUtil;
import com.melvetor.nangongapp.utils.UIUtil;
import com.melvetor.nangongapp.utils.UpdateUtil;
import com.melvetor.nangongapp.utils.UserUtil;
import com.melvetor.nangongapp.utils.ValidatorUtil;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends YunBaseActivity {

    private EditText edtvName, edtvAccount;
    private ImageView imgClearName, imgClearAccount;
    private Button btnLogin;
    private CheckBox ckProtocol;
    private TextView tvProtocol;

    /**
     * The full set (storage plus camera) is requested at startup. Only the storage pair is checked
     * before NFC reading.
     */
    private final String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private final String[] permstorage = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Shared by requestLogin, checkHasLogon and checkCanLogin. The face-check failure branches in
     * doLogin also dismiss it.
     */
    ProgressDialog progressDialog;
    private LoginNetInterface inter;
    /**
     * These two fields are written by the SDK callbacks just before a message is sent.
     * handleMessage reads them from here rather than from msg.obj, so a newer result overwrites an
     * older one.
     */
    private OcrResult ocrResult;
    private NfcResult nfcResult;

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper. What
     * 0 fills the inputs from NFC, what 1 shows an error text carried in obj, and what 2 continues
     * with an OCR result.
     */
    Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                edtvAccount.setText(nfcResult.getIdnum());
                edtvName.setText(nfcResult.getName());
            } else if (msg.what == 1) {
                Toast.makeText(MainActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            } else if (msg.what == 2) {
                // An OCR result missing either the ID number or the name stops here. Nothing is
                // sent to the server.
                if (StringUtil.isEmpty(ocrResult.getIdnum()) || StringUtil.isEmpty(ocrResult.getName())) {
                    Toast.makeText(MainActivity.this, "识别结果有误", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The flag is true because this path is for registering: after a successful face
                // match it leads to doLogon instead of requestLogin.
                checkHasLogon(ocrResult.getIdnum(), ocrResult.getName(), true);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_main);
        edtvName = findViewById(R.id.edtv_name);
        edtvAccount = findViewById(R.id.edtv_account);
        imgClearName = findViewById(R.id.img_clearName);
        imgClearAccount = findViewById(R.id.img_clearAccount);
        btnLogin = findViewById(R.id.btn_login);
        ckProtocol = findViewById(R.id.ck_protocol);
        tvProtocol = findViewById(R.id.tv_protocol);
        progressDialog = ProgressUtil.createDialog(this);
    }

    @Override
    public void initData() {
        // Built once here and reused by every login, check and lookup request in this activity.
        inter = RetrofitUtil.getRetro(RetrofitUtil.SERVER_1 + "/nangong/", MainActivity.this).create(LoginNetInterface.class);

        // Restores the stored consent state. The change listener set in initEvent writes each
        // toggle back, so the choice persists across launches.
        ckProtocol.setChecked(UserUtil.getInstance().isAgreeProtocol(this));

        initProtocolTv();

    }

    @Override
    public void initEvent() {
        btnLogin.setOnClickListener(v -> {
            if (notAgreeProtocol()) {
                Toast.makeText(MainActivity.this, "请先同意隐私政策和服务协议", Toast.LENGTH_SHORT).show();
                return;
            }
            hideSoftInput();
            // Upper-casing means a trailing letter typed in lowercase is validated and sent in the
            // same form as one typed in uppercase.
            String accountEdt = edtvAccount.getText().toString().trim().toUpperCase();
            String nameEdt = edtvName.getText().toString().trim();
            doLogin(accountEdt, nameEdt);
        });

        ckProtocol.setOnCheckedChangeListener((buttonView, isChecked) -> UserUtil.getInstance().changeAgreeProtocol(MainActivity.this, isChecked));

        // 清除姓名输入框逻辑
        UIUtil.setClearWhenInputLogic(edtvName, imgClearName);
        // 清除账户输入框逻辑
        UIUtil.setClearWhenInputLogic(edtvAccount, imgClearAccount);

        // The SDK is initialised immediately only if every permission is already held. Otherwise
        // permissions are requested unless the user chose never to be asked again, and
        // onPermissionsGranted performs the initialisation later.
        if (EasyPermissions.hasPermissions(this, perms)) {
            EidUtil.init(MainActivity.this);
        } else if (!UserUtil.getInstance().ifNeverShowPermissionAgain(this)) {
            requiresPermissions(perms);
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial shows the settings hint. An ordinary denial is silent.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            Toast.makeText(this, "您已设置默认拒绝权限，请前往“设置--应用”中打开权限", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        EidUtil.init(MainActivity.this);
    }

    /**
     * Reads the card over NFC. The result only fills the two input fields; the user still has to
     * press the login button.
     */
    public void goNFC(View view) {
        hideSoftInput();
        if (notAgreeProtocol()) {
            Toast.makeText(this, "请先同意隐私政策和服务协议", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!EasyPermissions.hasPermissions(this, permstorage)) {
            Toast.makeText(this, "检测到未赋予存储权限，请前往设置--应用权限开启后使用本功能",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        EidUtil.goNFC(MainActivity.this, (code, msg) -> {
                    // uiHandler is set to null in onDestroy, so results arriving after the screen
                    // is gone are dropped here.
                    if (uiHandler == null) {
                        return;
                    }
                    Message m = new Message();
                    // "0000" is the only code treated as success. On success msg is parsed as JSON
                    // into NfcResult; otherwise msg is shown as the error text.
                    if ("0000".equals(code)) {
                        nfcResult = JSON.parseObject(msg, NfcResult.class);
                        m.what = 0;
                        uiHandler.sendMessage(m);
                    } else {
                        m.what = 1;
                        m.obj = msg;
                        uiHandler.sendMessage(m);
                    }
                }
        );
    }

    /**
     * OCR path for registration. The parsed result skips the input fields and goes straight to the
     * registration check through message 2.
     */
    public void goIdentify(View view) {
        hideSoftInput();
        if (notAgreeProtocol()) {
            Toast.makeText(this, "请先同意隐私政策和服务协议", Toast.LENGTH_SHORT).show();
            return;
        }

        EidUtil.goOCR(MainActivity.this, (code, msg) -> {
            if (uiHandler == null) {
                return;
            }
            Message m = new Message();
            if ("0000".equals(code)) {
                ocrResult = JSON.parseObject(msg, OcrResult.class);
                m.what = 2;
                uiHandler.sendMessage(m);
            } else {
                m.what = 1;
                m.obj = msg;
                uiHandler.sendMessage(m);
            }
        });
    }

    /**
     * On success the user info is saved first, because goMainPage reads it back from UserUtil
     * storage.
     */
    public void requestLogin(String idCard) {
        progressDialog.show();
        RetrofitUtil.doRequest(MainActivity.this, inter.login(idCard), new BaseNetCallback<LoginResponseDto>() {
            @Override
            public void onSuccess(LoginResponseDto dto) {
                UserUtil.getInstance().saveUserInfo(MainActivity.this, dto.getData());
                progressDialog.dismiss();
                goMainPage();
            }

            @Override
            public void onFailed(BaseResponseDto dto) {
                progressDialog.dismiss();
            }
        });
    }

    private void goMainPage() {
        UserInfoDto userInfo = UserUtil.getInstance().readUserInfo(this);
        // Both user types "0" and "1" open PeopleActivity here. Any other type leaves this screen
        // open and shows a toast.
        if ("0".equals(userInfo.getUserType()) || "1".equals(userInfo.getUserType())) {
            startActivity(new Intent(this, PeopleActivity.class));
            finish();
        } else {
            Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void doLogin(String idCard, String name) {
        doLogin(idCard, name, false);
    }

    /**
     * Checks run in order: name empty, ID empty, ID format. The first failure shows its message
     * and returns before any face capture. Each later stage runs only inside the previous stage's
     * callback: liveness, then face comparison against name and ID, then registration or login.
     */
    public void doLogin(String idCard, String name, boolean goLogonFlag) {

        if (StringUtil.isEmpty(name)) {
            Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtil.isEmpty(idCard)) {
            Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ValidatorUtil.verifyIdCard(idCard)) {
            Toast.makeText(this, "身份证号格式错误", Toast.LENGTH_SHORT).show();
            return;
        }

        // faceBytes from the liveness check is passed on to the comparison only when the code is
        // "0000".
        EidUtil.goLivenessDetect(MainActivity.this, (code, faceBytes) -> {
            if ("0000".equals(code)) {
                EidUtil.compareFace(name, idCard, faceBytes, new BaseSuccessCallback() {
                    @Override
                    public void onSuccess() {
                        if (goLogonFlag) {
                            doLogon(idCard, name);
                        } else {
                            requestLogin(idCard);
                        }
                    }

                    @Override
                    public void onFailed() {
                        progressDialog.dismiss();
                        Toast.makeText(MainActivity.this, "人脸信息比对失败", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                progressDialog.dismiss();
                Toast.makeText(MainActivity.this, "人脸信息比对失败，请重新认证", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * The meaning of the result is inverted here: a successful login lookup means the ID card is
     * already registered, so the flow stops. A failed lookup continues to face verification with
     * goLogonFlag passed through.
     */
    private void checkHasLogon(String idnum, String name, boolean goLogonFlag) {
        progressDialog.show();
        RetrofitUtil.doRequest(this,
                inter.login(idnum), new BaseNetCallback<LoginResponseDto>() {
            @Override
            public void onSuccess(LoginResponseDto userInfoDTOResponseBaseResponseDto) {
                Toast.makeText(MainActivity.this, "该身份证号已被注册",
                        Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }

            @Override
            public void onFailed(BaseResponseDto dto) {
                progressDialog.dismiss();
                doLogin(idnum, name, goLogonFlag);
            }
        }, true);
    }

    /**
     * Runs the same input checks as doLogin, then looks the user up first. It only proceeds to the
     * face check when the name on the server record equals the entered name exactly, compared
     * case-sensitively.
     */
    private void checkCanLogin(String name, String idnum) {
        if (StringUtil.isEmpty(name)) {
            Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtil.isEmpty(idnum)) {
            Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ValidatorUtil.verifyIdCard(idnum)) {
            Toast.makeText(this, "身份证号格式错误", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog.show();
        RetrofitUtil.doRequest(this,
                inter.login(idnum), new BaseNetCallback<LoginResponseDto>() {
            @Override
            public void onSuccess(LoginResponseDto userInfoDTOResponseBaseResponseDto) {
                progressDialog.dismiss();
                if (userInfoDTOResponseBaseResponseDto != null && userInfoDTOResponseBaseResponseDto.getData() != null) {
                    if (name.equals(userInfoDTOResponseBaseResponseDto.getData().getName()))
                        doLogin(idnum, name);
                    else
                        Toast.makeText(MainActivity.this, "身份证与姓名不匹配，请检查后重试", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainActivity.this, "登录失败，请重新尝试或联系管理员", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(BaseResponseDto dto) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Hands the verified ID card and name to LogonActivity. LogonActivity reads them under these
     * exact extra keys.
     */
    final void doLogon(String idCard, String name) {
        Intent intent = new Intent(this, LogonActivity.class);
        intent.putExtra("idCard", idCard);
        intent.putExtra("name", name);
        startActivity(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The token check runs in the update check's callback, so the auto-redirect waits until
        // that check has completed. It repeats on every resume.
        UpdateUtil.getInstance(this).checkUpdate(MainActivity.this, () -> {
            if (UserUtil.getInstance().judgeTokenValid(MainActivity.this)) {
                goMainPage();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uiHandler = null;
    }

    /**
     * Both handlers call requestLogin directly with the same fixed ID number, without the input
     * checks or face verification.
     */
    public void goPeople(View view) {
        requestLogin("110101190001010022");
    }

    public void goGov(View view) {
        requestLogin("110101190001010022");
    }

    /**
     * Time of the last back press that showed the exit hint; 0 means none yet.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Double-press exit applies only when this is the last activity. Example: a press at 10000
        // ms sets exitTime, a press at 11500 ms (gap 1500) finishes all activities, and a press at
        // 12500 ms (gap 2500) shows the hint again.
        if (ActivityCollector.isLastActivity()) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(getApplicationContext(), "再次返回退出程序", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    ActivityCollector.finishAll();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean notAgreeProtocol() {
        return !ckProtocol.isChecked();
    }

    /**
     * Turns two character ranges of the protocol string into tappable links, each opening
     * ProtocolActivity with its own title.
     */
    private void initProtocolTv() {
        // A transparent highlight stops the text from flashing a selection color when a link is
        // tapped.
        tvProtocol.setHighlightColor(getResources().getColor(R.color.transparent));

        String text = getString(R.string.protocol);
        // The first span covers characters 8 to 13 and the second covers 17 to 22 (end offsets
        // exclusive). If the protocol string resource changes, these offsets must be moved with
        // it.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        //设置点击事件
        //隐私政策
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {

                Intent intent = new Intent(MainActivity.this, ProtocolActivity.class);
                intent.putExtra(ProtocolActivity.TITLE, "隐私政策");
                MainActivity.this.startActivity(intent);
            }

            //去掉点击之后文字底部的下划线
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The super call is made first so that the color and underline set after it
                // override the default link styling.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ff528dff"));
                //设置字体是否有下划线
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        //服务协议
        builder.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(MainActivity.this, ProtocolActivity.class);
                intent.putExtra(ProtocolActivity.TITLE, "服务协议");
                MainActivity.this.startActivity(intent);
            }

            //去掉点击之后文字底部的下划线
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ff528dff"));
                //设置字体是否有下划线
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, 17, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvProtocol.setText(builder);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, so
        // neither link would open.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
