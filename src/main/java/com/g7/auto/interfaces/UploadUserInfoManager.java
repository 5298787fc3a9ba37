/*
 * Eagerly created singleton holding one OnUploadUserInfoListener; gotoHome forwards its flag to
 * whichever listener was set last, and does nothing while none is set.
 */
package com.g7.auto.interfaces;

public class UploadUserInfoManager {
    private OnUploadUserInfoListener mListener;
    private  static final UploadUserInfoManager manger = new UploadUserInfoManager();
    public static UploadUserInfoManager getInstance(){
        return manger;
    }

    public void setUploadUserInfoManager(OnUploadUserInfoListener listener){
        this.mListener = listener;
    }

    public void gotoHome(boolean flag){
        if(mListener != null){
             mListener.gotoHome(flag);
        }
    }
}
