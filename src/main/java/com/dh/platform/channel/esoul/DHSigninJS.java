/*
 * Exposes sign-in state and app settings to page script through its @JavascriptInterface methods,
 * and lets the page report results and ask for navigation. Page script can read the login state
 * and app config as JSON, push new account binding data, drop a stored sign-in entry after a
 * password change, and ask the host to go back, close or log out. The login result kept in
 * DHPlatform's SDK config is shared state: bindAccountResult edits it in place and findSigninInfo
 * serialises it. Back and close requests go to an optional OnWebInteraction listener on the
 * hosting Activity's UI thread. webViewLoad is the native-side entry point that loads a URL into
 * the optional WebView when the device is online.
 */
package com.dh.platform.channel.esoul;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.channel.esoul.db.DHSigninDBHelper;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.utils.AppInfoUtils;

import java.util.HashMap;

public class DHSigninJS {

    public static final String JS_NAME = "CDLAndroid" ;

    private WebView mWebView ;
    private Context mContext ;

    /**
     * Optional; when null, onBack and webClose only log and never reach the host.
     */
    private OnWebInteraction mWebInteraction ;

    public interface OnWebInteraction {
        void onBack();

        void webClose();
    }

    public DHSigninJS(@NonNull Context context) {
        this(context,null,null);
    }

    public DHSigninJS(@NonNull Context context, WebView view) {
        this(context,view,null);
    }

    public DHSigninJS(@NonNull Context context, OnWebInteraction  listener) {
        this(context,null,listener);
    }

    /**
     * The shorter constructors all delegate here, and view and listener may each be null.
     */
    public DHSigninJS(@NonNull Context context, WebView view, OnWebInteraction  listener) {
        mContext = context ;
        mWebView = view ;
        mWebInteraction = listener ;
    }

    @Override
    @JavascriptInterface
    public String toString() {
        return JS_NAME ;
    }

    public void webViewLoad(String url) {
        try {
            // Without a WebView the call does nothing; when offline, a toast from the
            // dh_err_no_connection string is shown instead of loading.
            if(mWebView != null ) {
                if (DHDeviceUtils.isNetConnected(mContext)) {
                    mWebView.loadUrl(url);
                } else {
                    DHUIHelper.ShowToast(mContext
                            , DHResourceUtils.getString("dh_err_no_connection", mContext));
                }
            }
        } catch (Exception e) {
            new DHException(e).log() ;
        }
    }

    private String getJSCallback(String method ,String content) {
        // Wraps content in single quotes as the only argument, e.g. method onDHSDKResult with
        // content ok gives javascript:onDHSDKResult('ok').
        return "javascript:" + method + "('"+content+"')";
    }

    private String getJSDefaultCallback(String content) {
        return getJSCallback("onDHSDKResult",content);
    }

    @JavascriptInterface
    public boolean isSignin() {
        return DHPlatform.getInstance().getSDKCfg().isLogin();
    }

    @JavascriptInterface
    public String findSigninInfo() {
        DHPlatformLoginResult info = DHPlatform.getInstance().getSDKCfg().getLoginResult() ;
        String result = DHJsonUtils.toJson(info);
        Log.d("findSigninInfo: "+result);
        return result ;
    }

    @JavascriptInterface
    public String getAppConfig(){
        Bundle bundle = DHFramework.getInstance().getConf(mContext).DATA ;
        HashMap<String,String> map = new HashMap<String,String>() ;
        // Every map value is a string: appid is the int setting turned into text (0 if the key is
        // absent), and showLogout is "true" or "false", defaulting to true.
        map.put("appid",""+bundle.getInt("dh_appId")) ;
        map.put("mobileinfo",DHDeviceUtils.getDeviceMD5(mContext)) ;
        map.put("language",bundle.getString("dh_language")) ;
        map.put("showLogout",""+bundle.getBoolean("dh_center_logout",true)) ;
        String result = DHJsonUtils.toJson(map);
        Log.d("getAppConfig:"+result);
        return  result ;
    }


    /**
     * Overwrites the fields of the shared login result object rather than replacing it, and always
     * returns true.
     */
    @JavascriptInterface
    public boolean bindAccountResult(
            String account,
            String accountid,
            String guestid,
            String mobileinfo,
            String token,
            String logintype,
            String sign,
            String memo) {
        DHPlatformLoginResult info = DHPlatform.getInstance().getSDKCfg().getLoginResult() ;
        info.account = account;
        info.accountid = accountid;
        info.guestid = guestid;
        info.mobileinfo = mobileinfo;
        info.token = token;
        info.logintype = logintype;
        info.memo = memo;
        info.sign = sign;
        Log.d("bindAccountResult:"+info.toString());
        return true ;
    }

    /**
     * Only accountid is used; it removes that entry from the local sign-in store and returns the
     * store's result, which is false for an empty id.
     */
    @JavascriptInterface
    public boolean modifyPasswordResult(
            String account,
            String accountid,
            String guestid,
            String mobileinfo,
            String token,
            String logintype,
            String sign,
            String memo
    ) {
        DHSigninDBHelper db = DHSigninDBHelper.getInstance() ;
        return db.delete(mContext, accountid);
    }

    @JavascriptInterface
    public void onBack() {
        Log.d("onBack");
        // JavascriptInterface calls arrive on a WebView background thread, so the listener is
        // invoked through runOnUiThread; a non-Activity context means nothing is dispatched.
        if(mWebInteraction != null && mContext instanceof Activity) {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebInteraction.onBack();
                }
            });
        }
    }

    @JavascriptInterface
    public  void webClose() {
        Log.d("webClose");
        if(mWebInteraction != null && mContext instanceof Activity) {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebInteraction.webClose();
                }
            });
        }
    }

    @JavascriptInterface
    public void logout() {
        Log.d("logout");

        String channelName = DHFramework.getInstance().getConf(mContext).DATA.getString("dh_channelName") ;

        IDHPlatformUnion platformUnion = AppInfoUtils.getPlatformUnion(channelName);
        if (platformUnion != null) {
            final Activity activity = platformUnion.getActivity();
            if (activity != null) {
                // Asks the listener to close the page, then starts the union's logout with the
                // union's own SDK callback.
                webClose();
                IDHSDKCallback callback = platformUnion.getDHSDKCallback();
                platformUnion.logout(activity, callback);
            }
        }
    }
}
