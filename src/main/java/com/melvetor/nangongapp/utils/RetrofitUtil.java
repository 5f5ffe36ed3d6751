/*
 * Builds Retrofit clients for the app servers and runs their calls asynchronously under one shared
 * outcome rule. getRetro adds an Authorization header, built from the stored user token, to every
 * request. doRequest enqueues a call whose response type extends BaseResponseDto and maps each
 * outcome to the callback: code 1 is success and anything else is failure. A 401 status also
 * clears the stored user and opens MainActivity. Toasts for server failures are optional, but
 * transport errors always toast.
 */
package com.melvetor.nangongapp.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.cloudwalk.libproject.util.StringUtil;

import com.melvetor.nangongapp.activities.MainActivity;
import com.melvetor.nangongapp.dtos.response.BaseResponseDto;
import com.melvetor.nangongapp.dtos.response.login.UserInfoDto;
import com.melvetor.nangongapp.inters.BaseNetCallback;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtil {
    /** App server roots; the settings point them at another host. */
    public static final String SERVER_1 = System.getProperty("nangong.server1", "http://203.0.113.1");
    public static final String SERVER_10 = System.getProperty("nangong.server10", "http://203.0.113.10");

    /**
     * The token is read once, when this method runs, and captured by the interceptor. A Retrofit
     * built before login keeps sending the bare "token " header until it is rebuilt; that bare
     * header is also what goes out when no user is stored.
     */
    public static Retrofit getRetro(String url, Context context) {
        String authorization;
        UserInfoDto userInfo = UserUtil.getInstance().readUserInfo(context);
        if (userInfo != null) {
            authorization = "token " + userInfo.getToken();
        } else {
            authorization = "token ";
        }
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    Request newRequest = request
                            .newBuilder()
                            .addHeader("Authorization", authorization)
                            .build();
                    return chain.proceed(newRequest);
                })
                .build();
        return new Retrofit.Builder().baseUrl(url).client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static <T extends BaseResponseDto> void doRequest(Context context,
                                                             Call<T> call,
                                                             BaseNetCallback callback) {
        // Defaults to showing a toast for server-side failures.
        doRequest(context, call, callback, false);
    }

    /**
     * @param noNeedFailToastFlag false :自动toast，true 不自动toast
     */
    public static <T extends BaseResponseDto> void doRequest(Context context,
                                                             Call<T> call,
                                                             BaseNetCallback callback,
                                                             boolean noNeedFailToastFlag) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // Handling goes on after the logout. Retrofit's body() is null for non-2xx
                // statuses, so the callback then gets the code-0 "数据为空" failure.
                if (response.code() == 401) {
                    tokenOutOfTime(context);
                }

                T body = response.body();
                // Code 0 marks an empty or non-2xx response and -1 a transport failure; any other
                // code in onFailed comes from the server.
                if (body == null) {
                    BaseResponseDto resp = new BaseResponseDto();
                    resp.setCode(0);
                    resp.setMsg("数据为空");
                    callback.onFailed(resp);
                } else if (body.getCode() == 1) {
                    callback.onSuccess(body);
                } else {
                    if (!noNeedFailToastFlag) {
                        // Only a non-empty server message is toasted.
                        if (!StringUtil.isEmpty(body.getMsg())) {
                            Toast.makeText(context, body.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    callback.onFailed(body);

                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // This toast ignores noNeedFailToastFlag.
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                BaseResponseDto resp = new BaseResponseDto();
                resp.setCode(-1);
                resp.setMsg(t.getMessage());
                callback.onFailed(resp);
            }
        });
    }

    private static void tokenOutOfTime(Context context) {
        UserUtil.getInstance().clearUserInfo(context);
        context.startActivity(new Intent(context, MainActivity.class));
    }
}
