// Stand-in for afinal's AjaxCallBack (FinalHttp's callback); callers override what they need.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
    public void onStart() {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
