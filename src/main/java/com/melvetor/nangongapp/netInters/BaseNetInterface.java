/*
 * Empty marker interface that several Retrofit service interfaces extend.
 */
package com.melvetor.nangongapp.netInters;

public interface BaseNetInterface {
}
