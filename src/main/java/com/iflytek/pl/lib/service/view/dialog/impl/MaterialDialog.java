/*
 * Supplies a dialog fragment whose dialog is an AppCompat AlertDialog, letting a registered
 * DialogListener configure the builder before the dialog is created. The listener is dropped when
 * the base class clears references on destroy.
 */
package com.iflytek.pl.lib.service.view.dialog.impl;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.iflytek.pl.lib.service.view.dialog.base.BaseDialog;

public class MaterialDialog<T extends MaterialDialog> extends BaseDialog<T> {

    public DialogListener dialogListener;

    public static MaterialDialog newInstance() {
        return new MaterialDialog();
    }

    @Override
    public void clearRefOnDestroy() {
        super.clearRefOnDestroy();
        setDialogListener(null);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without an attached activity there is no context for the builder, so the base
        // implementation's dialog is returned and the listener is never consulted.
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            if (dialogListener != null) {
                dialogListener.initDialog(builder);
            }
            return builder.create();
        } else {
            return super.onCreateDialog(savedInstanceState);
        }
    }

    public MaterialDialog setDialogListener(DialogListener listener) {
        dialogListener = listener;
        return this;
    }

    public interface DialogListener {

        void initDialog(AlertDialog.Builder builder);
    }
}
