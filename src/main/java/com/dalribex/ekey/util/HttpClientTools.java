/*
 * Sends signed GET requests through the application's shared HTTP client and routes the user by
 * the reply. gotoEKeyActivity asks the member endpoint for the current status. It opens one of two
 * key screens when the server reports a positive status, and otherwise falls back to the main
 * screen and clears the stored login. logout clears the in-memory login flag first and then fires
 * the logout request. It goes to the main screen without waiting for the reply, and removes the
 * stored user data only when the request succeeds.
 */
package com.dalribex.ekey.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalribex.ekey.global.ActivityManager;
import com.dalribex.ekey.global.Constant;
import com.dalribex.ekey.global.MyApplication;
import com.dalribex.ekey.member.MainActivityEKey;
import com.dalribex.ekey.my.HaveBoxEKActivity;
import com.dalribex.ekey.my.NoHaveBoxElectronicKeyActivity;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class HttpClientTools {



    public static void gotoEKeyActivity(final Context context)
    {
        try {


            // The signed parameters are joined straight into the query string, which is why null
            // is passed as the request params.
            String URL = Constant.INTER + "Member/Index?" + ParamsUtil.getStringSignParams("get", "");
            MyApplication.getHttpClientProcessor().get(context, URL,null,
                    new HttpResponseHandlerS(){
                        public void onSuccess(String str)
                        {
                            try {
                                JSONObject json = new JSONObject(str);

                                // A positive status keeps the member logged in; zero or a negative
                                // value takes the logout branch below.
                                if (json.getInt("status") > 0)
                                {
                                    Bundle _bundle = new Bundle();
                                    _bundle.putString("install_status", json.getString("install_status"));
                                    _bundle.putString("install_rent_id", json.getString("install_rent_id"));
                                    // install_status arrives as a string and is parsed, so "1"
                                    // opens HaveBoxEKActivity while "0" or "-1" opens
                                    // NoHaveBoxElectronicKeyActivity; a non-numeric value throws
                                    // into the empty catch and no screen opens.
                                    if (Integer.valueOf(json.getString("install_status")) > 0)
                                    {
                                        context.startActivity(new Intent(context, HaveBoxEKActivity.class));
                                    }
                                    else
                                    {
                                        context.startActivity(new Intent(context, NoHaveBoxElectronicKeyActivity.class));
                                    }
                                    // The current activity is finished only after the next one is
                                    // started, and only on this branch, so the user cannot go back
                                    // to it.
                                    ActivityManager.finishCurrent();
                                }
                                else
                                {
                                    context.startActivity(new Intent(context, MainActivityEKey.class));
                                    NoRepeatToast.show(context, json.getString("info"));
                                    // Both the stored user and the in-memory flag are cleared, so
                                    // later checks of either see a logged-out state.
                                    MyApplication.getInstance().mUser.clearLogin();
                                    MyApplication.getMYIntance().isLogin=false;
                                }
                            } catch (Exception e) {

                            }
                        }
                        // A network failure leaves the login state untouched; only a toast and the
                        // main screen are shown.
                        public void onFailure(Throwable error, String str)
                        {
                            NoRepeatToast.show(context, "网络请求失败");
                            context.startActivity(new Intent(context, MainActivityEKey.class));
                        }
                    });
        }catch (Exception ex){

        }
    }

    public static void logout(final Context context){
        // The flag is cleared before the request, so the app counts as logged out even if the
        // request fails.
        MyApplication.getMYIntance().isLogin=false;
        MyApplication.getHttpClientProcessor().get(context, Constant.INTER + "User/logout?",ParamsUtil.getSignParams("get", new RequestParams()),
                new HttpResponseHandlerS() {
                    @Override
                    public void onSuccess(String str) {
                        try {
                            // The stored user and the removeFixKey preference stay in place when
                            // the request fails, because this runs only on success.
                            MyApplication.getInstance().mUser.clearLogin();
                            MyApplication.getPerferenceUtil().removeFixKey();
                        }catch (Exception e){

                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String str) {

                    }
                });
        // This runs right after the request is queued, independent of its reply.
        context.startActivity(new Intent(context,MainActivityEKey.class));
        ActivityManager.finishCurrent();
    }


}
