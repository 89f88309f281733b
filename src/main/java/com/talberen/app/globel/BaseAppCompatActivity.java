/*
 * Shared screen base. onCreate fills myContext and TAG, setData and setListener are declared for
 * subclasses to call, and showDialog and hideDialog keep at most one progress dialog.
 */
package com.talberen.app.globel;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen: the context and log tag, the two set-up steps, and one progress dialog.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {

    protected Context myContext;

    protected String TAG;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate first; until then myContext and TAG are null.
        myContext = this;
        TAG = getClass().getSimpleName();
    }

    protected abstract void setData();

    protected abstract void setListener();

    public void showDialog() {
        // Repeated calls while a dialog is up do nothing, so one hideDialog closes it.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.newInstance(TAG, "Please wait...", false);
            progressDialog.show(getSupportFragmentManager(), TAG);
        }
    }

    public void hideDialog() {
        if (progressDialog != null) {
            // Allows dismissal after state was saved; clearing the field lets the next showDialog
            // create a new dialog.
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }
    }
}
