/*
 * Registration screen reached with a name and ID card number passed in the intent, where the user
 * adds a phone number. doLogon validates the phone, shows the progress dialog and sends a
 * registration request. A response with code 1 chains into requestLogin, which looks the user up
 * by ID card and stores the returned user info. goMainPage reads that stored info back and opens a
 * screen by user type. The single progress dialog stays up across both requests and is dismissed
 * only in their callbacks.
 */
package com.melvetor.nangongapp.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.cloudwalk.libproject.util.StringUtil;

import com.melvetor.nangongapp.R;
import com.melvetor.nangongapp.dtos.requests.UserRequestDto;
import com.melvetor.nangongapp.dtos.response.BaseResponseDto;
import com.melvetor.nangongapp.dtos.response.login.LoginResponseDto;
import com.melvetor.nangongapp.dtos.response.login.UserInfoDto;
import com.melvetor.nangongapp.inters.BaseNetCallback;
import com.melvetor.nangongapp.netInters.LoginNetInterface;
import com.melvetor.nangongapp.netInters.UserNetInterface;
import com.melvetor.nangongapp.utils.ProgressUtil;
import com.melvetor.nangongapp.utils.RetrofitUtil;
import com.melvetor.nangongapp.utils.UserUtil;
import com.melvetor.nangongapp.utils.ValidatorUtil;

public class LogonActivity extends YunBaseActivity {

    private EditText edtvPhone;
    private Button btnLogon;
    private String name;
    private String idCard;
    /**
     * Created once in initData and shared by both requests, so a successful registration keeps it
     * showing until the login callback ends.
     */
    private AlertDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_logon);
        edtvPhone = findViewById(R.id.edvt_phone);
        btnLogon = findViewById(R.id.btn_confirm);
    }

    @Override
    public void initData() {
        // Both extras are required; an empty value shows a toast and calls finish(). finish() does
        // not stop this method, so the dialog below is still created.
        name = getIntent().getStringExtra("name");
        idCard = getIntent().getStringExtra("idCard");
        if (StringUtil.isEmpty(name) || StringUtil.isEmpty(idCard)) {
            Toast.makeText(this, "参数缺失", Toast.LENGTH_SHORT).show();
            finish();
        }
        progress = ProgressUtil.createDialog(LogonActivity.this);
    }

    @Override
    public void initEvent() {
        btnLogon.setOnClickListener(v -> {
            doLogon();
        });
    }

    private void doLogon() {
        // The trimmed text is checked for emptiness before format, so a blank field gets its own
        // message instead of the format error.
        String phone = edtvPhone.getText().toString().trim();
        if (StringUtil.isEmpty(phone)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!ValidatorUtil.verifyPhone(phone)) {
            Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
            return;
        }
        progress.show();
        UserRequestDto requestDto = new UserRequestDto();
        requestDto.setName(name);
        requestDto.setIdCard(idCard);
        requestDto.setPhone(phone);

        // The registration request carries the name and ID card from the intent plus the typed
        // phone, and uses the same server base path as login.
        RetrofitUtil.doRequest(LogonActivity.this,
                RetrofitUtil.getRetro(RetrofitUtil.SERVER_1 + "/nangong/", LogonActivity.this).create(UserNetInterface.class).insert(requestDto),
                new BaseNetCallback<BaseResponseDto>() {
                    @Override
                    public void onSuccess(BaseResponseDto baseResponseDto) {
                        // Only code 1 is treated as registered. Login then uses the ID card from
                        // the intent, not any value returned by the server.
                        if (baseResponseDto != null && baseResponseDto.getCode() == 1) {
                            Toast.makeText(LogonActivity.this, "注册成功,正在自动登录", Toast.LENGTH_SHORT).show();
                            requestLogin(idCard);
                        }
                    }

                    @Override
                    public void onFailed(BaseResponseDto baseResponseDto) {
                        if (progress != null)
                            progress.dismiss();
                        Toast.makeText(LogonActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * On success the returned data is saved through UserUtil before goMainPage runs, because
     * goMainPage reads the user info back from that store rather than from dto.
     */
    public void requestLogin(String idCard) {
        RetrofitUtil.doRequest(LogonActivity.this, RetrofitUtil.getRetro(RetrofitUtil.SERVER_1 + "/nangong/", LogonActivity.this)
                .create(LoginNetInterface.class).login(idCard), new BaseNetCallback<LoginResponseDto>() {
            @Override
            public void onSuccess(LoginResponseDto dto) {
                UserUtil.getInstance().saveUserInfo(LogonActivity.this, dto.getData());
                progress.dismiss();
                goMainPage();
            }

            @Override
            public void onFailed(BaseResponseDto dto) {
                // A failed login after registering dismisses the dialog and closes this screen,
                // returning to whatever started it.
                progress.dismiss();
                finish();
            }
        });
    }

    /**
     * Routes by the stored user type: "0" opens ManagerActivity, "1" opens PeopleActivity, and any
     * other value shows a toast. This screen finishes in all three cases.
     */
    private void goMainPage() {
        UserInfoDto userInfo = UserUtil.getInstance().readUserInfo(this);
        if ("0".equals(userInfo.getUserType()))
            startActivity(new Intent(this, ManagerActivity.class));
        else if ("1".equals(userInfo.getUserType()))
            startActivity(new Intent(this, PeopleActivity.class));
        else {
            Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
        }
        finish();
    }

}
