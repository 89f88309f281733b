package com.talberen.app.globel;

import android.support.v4.app.DialogFragment;
import android.view.View;

/**
 * Base of the app's dialogs: the two set-up steps on the inflated view.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract void setData(View view);

    protected abstract void setListener(View view);
}
