package com.braratro.securityapp.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * Progress and message dialogs shared by the screens. One progress dialog per Utility.
 */
public class Utility {
    private Context mContext;
    private ProgressDialog mProgressDialog;

    public Utility(Context context) {
        mContext = context;
    }

    public void ShowProgress() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("Please wait..");
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void setProgressMessage(String message) {
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(message);
        }
    }

    public void HideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void errorDialog(String message) {
        new AlertDialog.Builder(mContext).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
