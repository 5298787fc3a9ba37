/*
 * Callback pair reporting a login outcome, with an error message on failure.
 */
package com.g7.auto.interfaces;

public interface Ilogin {
    void onLoginSuccess();

    void onLoginFail(String errorMsg);
}
