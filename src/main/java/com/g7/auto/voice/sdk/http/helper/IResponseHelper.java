/*
 * Generic holder with one package-visible data field of type T.
 */
package com.g7.auto.voice.sdk.http.helper;

public class IResponseHelper<T> {
    T data;
}
