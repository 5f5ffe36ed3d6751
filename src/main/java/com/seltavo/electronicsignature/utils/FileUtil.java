/*
 * Resolves the absolute path of the given context's internal cache directory.
 */
package com.seltavo.electronicsignature.utils;

import android.content.Context;

/**
 * 文件工具类
 */
public class FileUtil {

    //下载文件的缓存目录
    public static String getCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }
}
