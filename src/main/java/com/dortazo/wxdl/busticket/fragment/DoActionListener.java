package com.dortazo.wxdl.busticket.fragment;

/**
 * What the coach-ticket fragments ask of their host: the shared order data, the page for an action
 * key, a waiting cursor and alerts.
 */
public interface DoActionListener {

    /** A page told the outcome of a payment. */
    interface actionCallBackListener {
        void callBack(boolean isOK);
    }

    DoActionData getActionData();

    void doAction(int actionKey);

    void showWaitingCursor();

    void hideWaitingCursor();

    boolean isInWaiting();

    void showAlert(String title, String message);

    void showAlert(String title, String message, AlertFragment.DialogClickListener listener);
}
