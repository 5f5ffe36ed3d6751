/*
 * Base for OkHttp request callbacks. On construction it reads the type argument that a concrete
 * subclass gives to BaseCallBack<T> and keeps it in mType, so T is known at runtime despite
 * erasure. Subclasses then separate I/O failure, an HTTP error code and a typed success.
 */
package com.seltavo.net_sdk_helper.IoUtils.network;

import com.google.gson.internal.$Gson$Types;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;

/**
 * 封装请求的回调
 */
public abstract class BaseCallBack<T> {
    /**
     * 表示数据类型
     */
    public Type mType;

    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        // A raw subclass has a plain Class superclass, so mType stays null. Only the direct
        // superclass is checked, so a subclass of a concrete subclass also gets null.
        if (superclass instanceof Class) {
            return null;
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        // Takes the single type argument, for example List<User> for a subclass of
        // BaseCallBack<List<User>>, in Gson's canonical form.
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    public BaseCallBack() {
        // getClass gives the runtime subclass, so this also works for anonymous subclasses.
        mType = getSuperclassTypeParameter(getClass());
    }

    /**
     * 请求失败
     *
     * @param call
     * @param e
     */
    public abstract void onFailure(Call call, IOException e);

    /**
     * 请求失败并返回了错误码 如404
     *
     * @param errorCode
     * @param msg
     */
    public abstract void onError(int errorCode, String msg);

    /**
     * 请求成功
     *
     * @param response
     */
    public abstract void onSuccess(T response);
}
