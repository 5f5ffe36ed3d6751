/*
 * Base for the app's screens: it registers each activity with ActivityCollector on create and
 * removes it on destroy, so finishAll can close them all. It also routes runtime permission
 * results to EasyPermissions. Subclasses implement initView, initData and initEvent and call them
 * from their own onCreate after super.onCreate. Permission requests go through a confirm dialog
 * first, and the results arrive in onPermissionsGranted and onPermissionsDenied, which do nothing
 * unless overridden.
 */
package com.melvetor.nangongapp.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.InputMethodManager;

import com.melvetor.nangongapp.inters.DialogClickListener;
import com.melvetor.nangongapp.utils.ActivityCollector;
import com.melvetor.nangongapp.utils.DialogUtil;
import com.melvetor.nangongapp.utils.UserUtil;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 基础activity
 */

public abstract class YunBaseActivity extends AppCompatActivity
        implements EasyPermissions.PermissionCallbacks {

    /**
     * 权限结果CODE
     */
    public static final int PERMISSIONS_CODE = 12138;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
    }

    /**
     * 初始化View
     */
    public abstract void initView();

    /**
     * 初始化Data
     */
    public abstract void initData();

    /**
     *  初始化事件监听
     */
    public abstract void initEvent();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions sorts the results and calls this activity's onPermissionsGranted or
        // onPermissionsDenied with the request code, which is PERMISSIONS_CODE for requests made
        // here.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 申请权限的回调方法，申请结果皆在此方法中实现回调，后续需要根据结果进行后续动作，建议重写此方法
     * @param requestCode
     * @param perms
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    /**
     * 申请权限的回调方法，申请结果皆在此方法中实现回调，后续需要根据结果进行后续动作，建议重写此方法
     * @param requestCode
     * @param perms
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    /**
     * 申请权限
     * @param perms
     */
    public void requiresPermissions(String[] perms) {
        requiresPermissions("部分功能需要您授予权限才能使用", perms);
    }

    /**
     * 先弹窗询问，确认后再申请权限
     * @param msg   弹窗提示文字
     * @param perms 需要获取的权限
     */
    public void requiresPermissions(final String msg, final String[] perms) {
        final DialogUtil.Builder builder = new DialogUtil.Builder(this).setTitle("权限")
                .setMessage(msg)
                .setCancel("取消").setConfirm("允许");
        final AlertDialog dialog = builder.build();
        dialog.show();

        builder.addListener(new DialogClickListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
                // Cancelling records a flag through UserUtil and requests nothing.
                UserUtil.getInstance().setNeverShowPermissionAgain(YunBaseActivity.this);
            }

            @Override
            public void onConfirm() {
                dialog.dismiss();
                // Runtime permission requests exist from Android 6.0 (API 23); older versions
                // grant permissions at install, so nothing is requested there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(perms, PERMISSIONS_CODE);
                }
            }
        });
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, in which case the call is skipped. HIDE_NOT_ALWAYS
        // does not hide a keyboard that was forced open with SHOW_FORCED.
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
