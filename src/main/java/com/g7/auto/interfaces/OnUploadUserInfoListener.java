/*
 * Single callback that receives a boolean when the home screen is requested.
 */
package com.g7.auto.interfaces;

public interface OnUploadUserInfoListener {
    void gotoHome(boolean flag);
}
