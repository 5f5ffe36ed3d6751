/*
 * Shows the signed-in user's name, phone and ID card from locally stored info and lets the user
 * delete the account. Deletion takes two confirm dialogs in sequence; only the second sends the
 * delete request, keyed by the stored ID card. On success the stored user info is cleared, every
 * activity tracked by ActivityCollector is closed and MainActivity opens. If the stored info
 * cannot be read, a toast asks the user to sign in again and no delete request is sent.
 */
package com.melvetor.nangongapp.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melvetor.nangongapp.R;
import com.melvetor.nangongapp.dtos.requests.LogoffRequestDto;
import com.melvetor.nangongapp.dtos.response.BaseResponseDto;
import com.melvetor.nangongapp.dtos.response.login.UserInfoDto;
import com.melvetor.nangongapp.inters.BaseNetCallback;
import com.melvetor.nangongapp.inters.DialogClickListener;
import com.melvetor.nangongapp.netInters.LoginNetInterface;
import com.melvetor.nangongapp.utils.ActivityCollector;
import com.melvetor.nangongapp.utils.DialogUtil;
import com.melvetor.nangongapp.utils.RetrofitUtil;
import com.melvetor.nangongapp.utils.UserUtil;

import retrofit2.Call;

/**
 * 个人中心
 */

public class PersonActivity extends YunBaseActivity {

    TextView tvName;
    TextView tvPhone;
    TextView tvIdCard;

    private LoginNetInterface inter;

    private UserInfoDto userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_person);
        tvName = findViewById(R.id.tv_name);
        tvPhone = findViewById(R.id.tv_phone);
        tvIdCard = findViewById(R.id.tv_idCard);
    }

    @Override
    public void initData() {
        // Retrofit needs a base URL ending in a slash, which the appended path supplies; the
        // interface is built once here and reused by the delete request.
        inter = RetrofitUtil.getRetro(RetrofitUtil.SERVER_10 + "/nangong/", this).create(LoginNetInterface.class);

        // userData stays null when reading fails, and showLogoffDialogStep2 checks it again before
        // use.
        userData = UserUtil.getInstance().readUserInfo(this);
        if (userData != null) {
            tvName.setText(userData.getName());
            tvPhone.setText(userData.getPhone());
            tvIdCard.setText(userData.getIdCard());
        } else {
            Toast.makeText(this, "读取用户信息失败，请重新登录", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void initEvent() {

    }

    /**
     * 返回上一页
     * @param view
     */
    public void goBack(View view) {
        finish();
    }

    /**
     * 点击注销之后的弹框，由于比较重要，需要双重确认
     * @param view
     */
    public void doLogoff(View view) {
        showLogoffDialogStep1();
    }

    /**
     * Cancel only dismisses; confirm dismisses this dialog before opening the second, so the two
     * are never on screen together.
     */
    private void showLogoffDialogStep1() {
        final DialogUtil.Builder builder = new DialogUtil.Builder(this)
                .setTitle("提示").setMessage("该操作将注销账户")
                .setCancel("取消").setConfirm("确认");
        final AlertDialog dialog = builder.build();
        dialog.show();

        builder.addListener(new DialogClickListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                dialog.dismiss();
                showLogoffDialogStep2();
            }
        });
    }

    private void showLogoffDialogStep2() {
        final DialogUtil.Builder builder = new DialogUtil.Builder(this)
                .setTitle("提示").setMessage("注销账户将清除所有账户信息且不可逆转，是否确认注销？")
                .setCancel("取消").setConfirm("确认注销");
        final AlertDialog dialog = builder.build();
        dialog.show();

        builder.addListener(new DialogClickListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                dialog.dismiss();
                // Guards the getIdCard call below, since initData leaves userData null when the
                // stored info could not be read.
                if (userData == null) {
                    Toast.makeText(PersonActivity.this, "读取用户信息失败，请重新登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                LogoffRequestDto dto = new LogoffRequestDto();
                dto.setIdCard(userData.getIdCard());
                Call<BaseResponseDto> call = inter.delete(dto);
                RetrofitUtil.doRequest(PersonActivity.this, call, new BaseNetCallback<BaseResponseDto>() {
                    @Override
                    public void onSuccess(BaseResponseDto result) {
                        Toast.makeText(PersonActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                        // Local info is cleared only after the server reports success; on failure
                        // the user stays signed in with the stored info unchanged.
                        UserUtil.getInstance().clearUserInfo(PersonActivity.this);
                        // MainActivity is started after finishAll, so it is not among the
                        // activities that call closes.
                        ActivityCollector.finishAll();
                        Intent i = new Intent(PersonActivity.this, MainActivity.class);
                        startActivity(i);
                    }

                    @Override
                    public void onFailed(BaseResponseDto errorResult) {
                        // Any failure gets the same generic toast; the message in errorResult is
                        // not shown.
                        Toast.makeText(PersonActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
