/*
 * Downloads a URL to a file with OkHttp asynchronously and reports progress and outcome through
 * OnDownloadListener. get() returns a lazily created shared instance. The public constructor also
 * allows separate instances, each with its own client. The listener callbacks run on OkHttp's
 * callback thread, not the Android main thread.
 */
package com.seltavo.electronicsignature.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载文件的放工具类
 */
public class DownloadUtil {


    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    public DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * @param url      下载连接
     * @param saveDir  储存下载文件的目录
     * @param fileName 文件名
     * @param listener 下载监听
     */
    public void download(final String url, final String saveDir, String fileName, final OnDownloadListener listener) {

        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure before any response arrives goes straight here, and onDownloadSuccess
                // is then never called.
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {


                //下载文件并且显示进度
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                // 储存下载文件的目录
                File dir = new File(saveDir);
                // Missing parent directories are created first, and a file with the same name is
                // overwritten when the output stream opens.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File dirFile = new File(dir, fileName);

                try {
                    is = response.body().byteStream();//拿到字节流
                    // A non-2xx status is thrown as an IOException so the catch below reports it
                    // through onDownloadFailed before any file is opened.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length, which is why progress
                    // is reported only for a positive total.
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(dirFile);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);     //写入二进制到文件
                        sum += len;
                        // For example, 1024 of 4096 bytes gives (int)(0.25 * 100) = 25.
                        int progress = (int) (sum * 1.0f / total * 100);
                        if (total > 0) {
                            listener.onDownloading(progress);
                        }
                    }
                    fos.flush();
                    listener.onDownloadSuccess(dirFile);
                } catch (Exception e) {
                    // Any exception, including write errors, ends up here, and a partly written
                    // file stays on disk.
                    listener.onDownloadFailed(e);
                } finally {
                    // Both streams are closed whatever happened, and close errors are swallowed so
                    // they cannot replace the outcome already reported.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }

                }
            }
        });

    }

    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File outputFile);

        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed(Exception e);
    }
}
