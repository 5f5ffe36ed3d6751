/*
 * Supplies RxJava helpers. The bindToLifecycle overloads return the RxLifecycle transformer of a
 * component that implements LifecycleProvider, so a stream can be tied to that component's
 * lifecycle. schedulersTransformer moves subscription work onto the IO scheduler and delivers
 * emissions on the Android main thread.
 */
package com.seltavo.electronicsignature.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * RxJava的生命周期 封装
 */
public class RxUtils {

    /**
     * Throws IllegalArgumentException unless the context object itself implements
     * LifecycleProvider; an ordinary Context fails.
     */
    public static LifecycleTransformer bindToLifecycle(@NonNull Context context) {
        if (context instanceof LifecycleProvider) {
            LifecycleProvider lifecycleProvider = (LifecycleProvider) context;

            return lifecycleProvider.bindToLifecycle();
        } else {
            throw new IllegalArgumentException("context not the LifecycleProvider type");
        }
    }

    /**
     * Same check for a Fragment, which must itself implement LifecycleProvider or an
     * IllegalArgumentException is thrown.
     */
    public static <T> LifecycleTransformer bindToLifecycle(@NonNull Fragment fragment) {
        if (fragment instanceof LifecycleProvider) {
            LifecycleProvider lifecycleProvider = (LifecycleProvider) fragment;
            return lifecycleProvider.bindToLifecycle();
        } else {
            throw new IllegalArgumentException("fragment not the LifecycleProvider type");
        }
    }

    public static <T> LifecycleTransformer bindToLifecycle(@NonNull LifecycleProvider lifecycleProvider) {
        return lifecycleProvider.bindToLifecycle();
    }

    //线程调度的封装
    public static ObservableTransformer schedulersTransformer() {
        // Each call returns a new transformer; applied with compose, the upstream subscribes on
        // Schedulers.io() and observers receive items on the main thread.
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }


}
