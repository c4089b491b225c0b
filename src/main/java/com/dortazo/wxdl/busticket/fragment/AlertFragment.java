/*
 * Shows a titled message dialog for the ticket pages. Built through newInstance, it has one OK
 * button when no listener is given. With a listener it has OK and cancel buttons that forward to
 * it.
 */
package com.dortazo.wxdl.busticket.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * An alert of the coach-ticket host; with a listener it asks OK / cancel.
 */
public class AlertFragment extends DialogFragment {

    public interface DialogClickListener {
        void doPositiveClick();

        void doNegativeClick();
    }

    private String title;
    private String message;
    private DialogClickListener listener;

    public static AlertFragment newInstance(String title, String message, DialogClickListener listener) {
        AlertFragment fragment = new AlertFragment();
        fragment.title = title;
        fragment.message = message;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message);
        // Without a listener, OK only dismisses the dialog and nothing is called back.
        if (listener == null) {
            return builder.setPositiveButton("确定", null).create();
        }
        // Each button reports once, and the dialog then closes. Dismissing it by other means, such
        // as the back key, calls neither method.
        return builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.doPositiveClick();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.doNegativeClick();
            }
        }).create();
    }
}
