/*
 * Checks a server update record against the installed app's version code and, when they differ,
 * shows an update dialog whose confirm button opens the APK download URL through an ACTION_VIEW
 * intent. A lazily created singleton holds the Retrofit interface built from the first Context it
 * is given, the dialog it reuses for the same owning activity, and a flag set when the user
 * declines an optional update. Once that flag is set, later checks report up to date without a
 * network call. A missing body, a non-positive version code or a network failure shows a toast and
 * calls ActivityCollector.finishAll(). Forced updates make the dialog non-cancelable and turn its
 * cancel button into quitting the app.
 */
package com.melvetor.nangongapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.Toast;

import com.melvetor.nangongapp.dtos.response.update.Info;
import com.melvetor.nangongapp.inters.DialogClickListener;
import com.melvetor.nangongapp.inters.UpdateCallback;
import com.melvetor.nangongapp.netInters.UpdateNetInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateUtil {

    private UpdateNetInterface inter;
    private static UpdateUtil mInstance;
    private AlertDialog dialog;
    private boolean noMoreCheck = false;

    private UpdateUtil() {}

    /**
     * Only the context passed on the first call builds the network interface; contexts passed
     * later are ignored.
     */
    public static UpdateUtil getInstance(Context context) {
        if (mInstance == null) {
            synchronized (UpdateUtil.class) {
                if (mInstance == null) {
                    mInstance = new UpdateUtil();
                    mInstance.init(context);
                }
            }
        }
        return mInstance;
    }

    private void init(Context context) {
        inter = RetrofitUtil.getRetro(RetrofitUtil.SERVER_10 + "/nangongFile/", context).create(UpdateNetInterface.class);
    }

    // 检查更新
    public void checkUpdate(final Activity context, UpdateCallback callback) {
        // Set after the user declines an optional update, so that choice lasts for the rest of the
        // singleton's life.
        if (noMoreCheck) {
            callback.lastest();
            return;
        }
        inter.getInfo().enqueue(new Callback<Info>() {
            @Override
            public void onResponse(Call<Info> call, Response<Info> response) {
                final Info info = response.body();
                // A null body, for example from a non-2xx reply, is handled the same way as a
                // failed request.
                if (null == info || info.getVersionCode() <= 0) {
                    Toast.makeText(context, "获取更新信息失败", Toast.LENGTH_SHORT).show();
                    ActivityCollector.finishAll();
                } else {
                    // 检查版本
                    if (getVersionCode(context) != info.getVersionCode()) {
                        showUpdateDialog(context, info);
                    } else {
                        callback.lastest();
                    }
                }
            }
            @Override
            public void onFailure(Call<Info> call, Throwable t) {
                Toast.makeText(context, "获取更新信息失败", Toast.LENGTH_SHORT).show();
                ActivityCollector.finishAll();
            }
        });
    }

    // 显示更新框
    private void showUpdateDialog(final Context context, final Info info) {
        // The dialog is rebuilt only when none exists or it belongs to another activity; otherwise
        // the old dialog is shown again, with the listener and Info captured when it was built.
        if (dialog == null || dialog.getOwnerActivity() != context) {
            String cancelText = "";
            if (info.isForce()) {
                cancelText = "退出应用";
            } else {
                cancelText = "暂不更新";
            }
            DialogUtil.Builder builder = new DialogUtil.Builder(context)
                    .setTitle("发现新版本：v" + info.getVersionName())
                    .setMessage(info.getDetail())
                    .setCancel(cancelText)
                    .setConfirm("前往更新");
            builder.setCancelOnClick(!info.isForce());
            dialog = builder.build();
            // The cast requires an Activity; checkUpdate always passes one.
            dialog.setOwnerActivity((Activity) context);
            dialog.setCancelable(!info.isForce());
            builder.addListener(new DialogClickListener() {
                @Override
                public void onCancel() {
                    if (info.isForce()) {
                        ActivityCollector.finishAll();
                    } else {
                        dialog.dismiss();
                        doNoMoreCheck();
                    }
                }

                @Override
                public void onConfirm() {
                    // For version code 12 this gives SERVER_10 +
                    // "/nangongFile/apk/12/app-release.apk".
                    String fileUrl = RetrofitUtil.SERVER_10 + "/nangongFile/apk/" + info.getVersionCode() + "/app-release.apk";
                    goUpdate(context, fileUrl);
                }
            });
        }
        // Guards against showing the reused dialog a second time when a check repeats while it is
        // open.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    // 跳转浏览器更新
    public static void goUpdate(final Context context, String fileUrl) {
        Uri uri = Uri.parse(fileUrl);
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Returns 0 if the package lookup throws, so any positive server version code then differs and
     * the dialog appears.
     */
    private int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private void doNoMoreCheck() {
        noMoreCheck = true;
    }
}
