/*
 * Keeps login and consent state in one private SharedPreferences file: the user DTO as fastjson
 * JSON with its save time, a permission-prompt flag, and a protocol-agreement flag. Saved user
 * data counts as valid for three days after saveUserInfo. clearUserInfo resets the data so that
 * judgeTokenValid reports false. Every write uses commit(), which writes synchronously.
 */
package com.melvetor.nangongapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.melvetor.nangongapp.dtos.response.login.UserInfoDto;

public class UserUtil {

    public static final String SP_NAME = "com.melvetor.nangongapp.SP_NAME";

    public static final String SP_USER_DATA = "com.melvetor.nangongapp.SP_USER_DATA";
    public static final String SP_REFRESH_TIME = "com.melvetor.nangongapp.SP_REFRESH_TIME";
    /**
     * Three days in milliseconds: 3 × 24 × 3600 × 1000 = 259,200,000.
     */
    public static final Long INTERVAL_TIME_LIMIT = 3 * 24 * 3600 * 1000L;

    // 判断并记录是否已经默认拒绝不再授权
    public static final String SP_NERVER_SHOW_PERM = "com.melvetor.nangongapp.SP_NERVER_SHOW_PERM";

    // 是否同意协议
    public static final String SP_AGREE_PROTOCOL = "com.melvetor.nangongapp.SP_AGREE_PROTOCOL";

    private UserUtil() {}

    /**
     * The holder class creates the instance on first use, and JVM class initialisation makes that
     * creation thread safe.
     */
    public static final UserUtil getInstance() {
        return UserUtil.SingletonHolder.INSTANCE;
    }

    public void setNeverShowPermissionAgain(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SP_NERVER_SHOW_PERM, true);
        editor.commit();
    }

    public boolean ifNeverShowPermissionAgain(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, 0);
        return sp.getBoolean(SP_NERVER_SHOW_PERM, false);
    }

    public void saveUserInfo(Context context, UserInfoDto dto) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_USER_DATA, JSON.toJSONString(dto));
        // The save time is stored together with the data, so each save restarts the three-day
        // validity window.
        editor.putLong(SP_REFRESH_TIME, System.currentTimeMillis());
        editor.commit();
    }

    public UserInfoDto readUserInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, 0);
        // With no saved data, "{}" parses to a DTO with default fields rather than null.
        return JSON.parseObject(sp.getString(SP_USER_DATA, "{}"), UserInfoDto.class);
    }

    // 判断保存的用户数据是否有效
    public boolean judgeTokenValid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, 0);
        Long refreshTime = sp.getLong(SP_REFRESH_TIME, 0L);
        // Saved two days ago gives 172,800,000 < 259,200,000, so true. Never saved or cleared
        // gives a time of 0, so the difference far exceeds the limit, so false.
        return (System.currentTimeMillis()) - refreshTime < INTERVAL_TIME_LIMIT;
    }

    public void clearUserInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, 0);
        SharedPreferences.Editor editor = sp.edit();
        // Writes the same "{}" that readUserInfo uses as its default, so cleared and never-saved
        // data read back identically.
        editor.putString(SP_USER_DATA, "{}");
        editor.putLong(SP_REFRESH_TIME, 0L);
        editor.commit();
    }

    // 变更协议状态
    public void changeAgreeProtocol(Context context, boolean agree) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SP_AGREE_PROTOCOL, agree);
        editor.commit();
    }

    // 检测是否已经同意协议
    public Boolean isAgreeProtocol(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, 0);
        // An agreement never recorded reads as false.
        return sp.getBoolean(SP_AGREE_PROTOCOL, false);
    }

    private static class SingletonHolder {
        private static final UserUtil INSTANCE = new UserUtil();
    }
}
