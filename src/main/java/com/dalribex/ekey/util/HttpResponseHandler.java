/*
 * Shows a transparent loading dialog while a request runs, and on failure shows a reload dialog in
 * its place. Subclasses supply the success handling by overriding onSuccess.
 */
package com.dalribex.ekey.util;

import android.app.Dialog;

import com.ab.activity.AbActivity;
import com.dalribex.ekey.view.ActivityDialog;

/**
 * 网络请求的类
 * **/
public class HttpResponseHandler extends HttpResponseHandlerS {

    private ActivityDialog dialog;
    private Dialog dialogReload;
    private AbActivity context;
    public HttpResponseHandler(AbActivity mActivity,String msg) {
        // Makes sure the shared Loading singleton exists; this handler still builds its own two
        // dialogs below.
        Loading.getInstance(mActivity);
        context = mActivity;
        dialog = Loading.transparentLoadingDialog(mActivity);
        dialogReload = Loading.loadingDialogAgain(mActivity);
    }

    @Override
    public void onSuccess(String str) {

    }
    @Override
    public void onFailure(Throwable error, String str) {
        if (dialogReload != null) {
            // Showing is guarded by isRunningForeground, so no dialog appears while the app is in
            // the background.
            if(MyTools.isRunningForeground(context))
            dialogReload.show();
            // The loading dialog is dismissed here only when a reload dialog exists; onFinish
            // dismisses it in every case.
            if (dialog != null)
                dialog.dismiss();
        }

    }

    @Override
    public void onStart() {
        if(MyTools.isRunningForeground(context)) {
            dialog.show();
        }
    }

    @Override
    public void onFinish() {
        // Any exception from dismiss is swallowed, so onFinish never throws.
        try {
            dialog.dismiss();
        }catch (Exception e){

        }
    }
}
