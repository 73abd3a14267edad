/*
 * Routes the SDK's init, login, pay, logout and exit calls to per-channel unions that
 * AppInfoUtils.getPlatformUnion looks up from numeric type codes. init reads manifest meta data
 * (the center flag, login types, pay types and the MOL level), saves the server app config when it
 * arrives, and calls initLogin and initPay on each configured union. login uses the remembered
 * channel or shows a chooser dialog. pay shows a chooser dialog or goes straight to one union. The
 * union last used for login, pay or logout becomes mCurrentUnion, which receives exit and
 * lifecycle calls. Each public entry point overwrites the shared mActivity and mDhsdkCallback.
 */
package com.dh.platform.channel.dh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.types.ChannelTypes;
import com.dh.platform.channel.dh.entities.DHSigninInit;
import com.dh.platform.channel.dh.ui.DHOverseaPayDialog;
import com.dh.platform.channel.dh.ui.DHSigninCrossDialog;
import com.dh.platform.channel.dh.widget.ViewManager;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.utils.AppInfoUtils;
import com.dh.server.DHUrl;

import java.util.ArrayList;

public class DHPlatform2dh extends IDHPlatformUnion {
    /**
     * Eager singleton; the private constructor keeps getInstance the only way to reach it.
     */
    private static DHPlatform2dh mDHPlatform2Dh = new DHPlatform2dh();
    /**
     * Null until singleLogin, singlePay or singleLogout assigns it; exit and every lifecycle
     * method forward only when it is non-null.
     */
    public IDHPlatformUnion mCurrentUnion;

    private DHSigninCrossDialog mCrossDialog;
    private Activity mActivity;
    private IDHSDKCallback mDhsdkCallback;

    /**
     * Login type codes held as numeric strings, filled during init; still null if login runs
     * before init, which login checks.
     */
    private String[] logintype;
    /**
     * Pay type codes as numeric strings; the single entry "-1" when the meta data has no
     * dh_payType.
     */
    private String[] paytype;
    /**
     * Role level at which payAll passes true to the pay dialog; the default -1 lets any role level
     * of -1 or more qualify.
     */
    private int molOpenLevel = -1;
    /**
     * Passed to the chooser dialog when it is first created.
     */
    private boolean hasGuest;
    /**
     * Gates every float ball show and hide; onDestroy sets it back to true until the next init
     * reads dh_center.
     */
    private boolean showCenter = true;


    private DHPlatform2dh() {
    }

    public static DHPlatform2dh getInstance() {
        return mDHPlatform2Dh;
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public IDHSDKCallback getDHSDKCallback() {
        return mDhsdkCallback;
    }

    @Override
    public String sdkVersion() {
        return "1.0";
    }

    @Override
    public void init(final Activity activity, IDHSDKCallback dhsdkCallback) {
        // Activity and callback are stored first because initLoginChannels and initPay below may
        // report through callbackFail.
        mActivity = activity;
        mDhsdkCallback = dhsdkCallback;
        Bundle metaData = DHFramework.getInstance().getConf(mActivity).DATA;
        showCenter = metaData.getBoolean("dh_center", true);
        initLoginTypeFromLocal(metaData);
        // Bundle.getInt returns 0 when dh_appId is missing.
        final int appId = metaData.getInt("dh_appId");
        DHHttpUtils.get(mActivity, DHUrl.appCfgUrl(mActivity), null, new DHHttpCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.d(s);
                DHSigninInit init = DHJsonUtils.fromJson(s, DHSigninInit.class);
                // fromJson may yield null for an unusable body, so only a parsed config is saved;
                // a failed request just goes to the base handler.
                if (init != null) {
                    init.saveInitInfo(mActivity, appId);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        }, 3, 1);
        // Pay setup does not wait for the app config request above.
        initPayTypeFromLocal(metaData);
        ViewManager.getInstance(mActivity).init(mActivity);
    }

    private void initPayTypeFromLocal(Bundle metaData) {
        // Example: "3|5" becomes {"3", "5"}, while "3" becomes {"3"}; the pipe is escaped because
        // split takes a regex.
        String paytypeStr = metaData.getString("dh_payType", "-1");
        Log.d("paytype: " + paytypeStr);
        if (paytypeStr.contains("|")) {
            paytype = paytypeStr.split("\\|");
        } else {
            paytype = new String[]{paytypeStr};
        }
        molOpenLevel = metaData.getInt("Mol_Open_Level", -1);
        initPay();
    }

    private void initPay() {
        if (paytype.length >= 1) {
            for (String type : paytype) {
                // Each entry must parse as an integer, or Integer.valueOf throws. A type with no
                // union is skipped, and union results go straight to the game's callback.
                ChannelTypes.PayType payType = new ChannelTypes.PayType(Integer.valueOf(type));
                String channel = payType.getChannel();
                IDHPlatformUnion dhPlatform = AppInfoUtils.getPlatformUnion(channel);
                if (dhPlatform != null) {
                    dhPlatform.initPay(mActivity, new IDHSDKCallback() {
                        @Override
                        public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
                            Log.d("initPay-onDHSDKResult, requestCode:" + requestCode + ", resultCode:" + resultCode + ", resultData:" + resultData);
                            if (null != mDhsdkCallback) {
                                mDhsdkCallback.onDHSDKResult(requestCode, resultCode, resultData);
                            }
                        }
                    });
                }
            }
        } else {
            callbackFail(0, "no paytype defined");
        }
    }


    /**
     * loginChannels is a JSON array of channel names. hasGuest is set by a substring match on the
     * raw text, so any name containing "guest" sets it, and it is never cleared here.
     */
    private synchronized void initLoginTypeFromServer(@NonNull String loginChannels) {
        Log.d("loginChannels: " + loginChannels);
        if (loginChannels.contains("guest")) {
            hasGuest = true;
        }
        String[] channels = DHJsonUtils.fromJson(loginChannels, String[].class);
        ArrayList<String> logins = new ArrayList<>();
        ChannelTypes.LoginType loginType = new ChannelTypes.LoginType();
        for (String channel : channels) {
            int result = loginType.getTypeByChannel(channel);
            // -2 marks a channel without a known login type
            if (-2 != result) {
                logins.add(result + "");
            }
        }
        // An array sized exactly to the list is filled in place by toArray, leaving only known
        // login types in order.
        logintype = new String[logins.size()];
        logintype = logins.toArray(logintype);
        initLoginChannels();
    }

    private void initLoginTypeFromLocal(Bundle metaData) {
        // A stored oauth channel list takes precedence; the manifest values (guest true and type
        // "6" by default) are used only when it is empty.
        String oauthChannels = DHSigninCfg.queryOauthValue(mActivity);
        if (DHTextUtils.isEmpty(oauthChannels)) {
            hasGuest = metaData.getBoolean("dh_guest", true);
            String logintypeStr = metaData.getString("dh_signinType", "6");
            Log.d("logintype: " + logintypeStr);
            if (logintypeStr.contains("|")) {
                logintype = logintypeStr.split("\\|");
            } else {
                logintype = new String[]{logintypeStr};
            }
            initLoginChannels();
        } else {
            initLoginTypeFromServer(oauthChannels);
        }
    }

    private void initLoginChannels() {
        if (logintype.length >= 1) {
            for (String type : logintype) {
                ChannelTypes.LoginType l = new ChannelTypes.LoginType(Integer.valueOf(type));
                String channel = l.getChannel();
                IDHPlatformUnion loginUnion = AppInfoUtils.getPlatformUnion(channel);
                if (loginUnion != null) {
                    // Login init results are only logged, unlike pay init results, which reach the
                    // game.
                    loginUnion.initLogin(mActivity, new IDHSDKCallback() {
                        @Override
                        public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
                            Log.d("initLogin-onDHSDKResult, requestCode:" + requestCode + ", resultCode:" + resultCode + ", resultData:" + resultData);
                        }
                    });
                }
            }
        } else {
            callbackFail(0, "no logintype defined");
        }
    }

    /**
     * Result code 0 means success and 1 failure. Request codes used here are 0 for init, 1 for
     * login, 2 for pay, 3 for exit and 4 for logout.
     */
    private void callbackOk(int request, String result) {
        Log.d("callbackOk, request:" + request + ", result:" + result);
        if (mDhsdkCallback != null) {
            mDhsdkCallback.onDHSDKResult(request, 0, result);
        }
    }

    private void callbackFail(int request, String result) {
        Log.d("callbackFail, request:" + request + ", result:" + result);
        if (mDhsdkCallback != null) {
            mDhsdkCallback.onDHSDKResult(request, 1, result);
        }
    }

    @Override
    public void login(Activity activity, IDHSDKCallback dhsdkCallback) {
        mActivity = activity;
        mDhsdkCallback = dhsdkCallback;
        // -2 means no remembered channel. This local shadows the field, so this.logintype below
        // means the configured list.
        int logintype = AppInfoUtils.getHistoryLoginType(mActivity);
        // -2 means no remembered login channel
        if (-2 == logintype) {
            if (this.logintype == null || this.logintype.length == 0) {
                callbackFail(1, "no logintype defined");
                return;
            }
            showSigninCrossDialog();
        } else {
            singleLogin(logintype);
        }
    }

    private void showSigninCrossDialog() {
        // Built once and reused, so its types and guest flag come from the first call; onDestroy
        // drops it so a later login rebuilds it.
        if (mCrossDialog == null) {
            mCrossDialog = DHSigninCrossDialog.newInstance(logintype, hasGuest);
        }
        mCrossDialog.setDHSDKCallback(1, new IDHSDKCallback() {
            @Override
            public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
                showFloatBallAfterLogin(requestCode, resultCode);
                if (mDhsdkCallback != null) {
                    mDhsdkCallback.onDHSDKResult(requestCode, resultCode, resultData);
                }
            }
        });
        mCrossDialog.showDialog(mActivity, DHSigninCfg.TAG_CROSS_DIALOG);
    }

    private void singleLogin(int logintype) {
        // Replaces any previous union, so lifecycle calls now go to the login channel.
        mCurrentUnion = getLoginUnion(logintype);
        if (mCurrentUnion != null) {
            mCurrentUnion.login(mActivity, new IDHSDKCallback() {
                @Override
                public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
                    showFloatBallAfterLogin(requestCode, resultCode);
                    if (mDhsdkCallback != null) {
                        mDhsdkCallback.onDHSDKResult(requestCode, resultCode, resultData);
                    }
                }
            });
        } else {
            callbackFail(1, "fail to init platform");
        }
    }

    private void showFloatBallAfterLogin(int request, int result) {
        // Example: (1, 0) shows the ball, while (1, 1) or (2, 0) do not.
        if (showCenter && request == 1 && result == 0) {
            ViewManager.getInstance(mActivity).showFloatBall(mActivity);
        }
    }

    private void hideFloatBallAfterLogout(int request, int result) {
        // Only a successful logout result (request 4, result 0) hides the ball.
        if (showCenter && request == 4 && result == 0) {
            ViewManager.getInstance(mActivity).hideFloatBall();
        }
    }

    @Override
    public void pay(Activity activity, final DHPlatformPayInfo dhsdkPayInfo, IDHSDKCallback dhsdkCallback) {
        mActivity = activity;
        mDhsdkCallback = dhsdkCallback;
        // Several types lead to the chooser dialog; exactly one goes straight to its union; none,
        // or null before init, reports failure with request code 2.
        if (paytype == null) {
            mDhsdkCallback.onDHSDKResult(2, 1, "no paytype defined");
        } else if (paytype.length > 1) {
            // Several pay types lead to a chooser dialog, shown only when the plugin version is
            // 1.14 or newer; older versions are told that the pay failed.
            if (DHPlatform.getInstance().pluginVersion() >= 1.14f) {
                payAll(dhsdkPayInfo);
            } else {
                callbackFail(2, "pay type chooser needs plugin version 1.14");
            }
        } else if (paytype.length == 1) {
            singlePay(dhsdkPayInfo);
        } else if (mDhsdkCallback != null) {
            mDhsdkCallback.onDHSDKResult(2, 1, "no paytype defined");
        }
    }

    private void payAll(DHPlatformPayInfo info) {
        DHOverseaPayDialog dialog;
        // Example: with molOpenLevel 10, role level 12 passes true and role level 5 passes false.
        if (info.getRoleLevel() >= molOpenLevel) {
            dialog = new DHOverseaPayDialog(mActivity, true);
        } else {
            dialog = new DHOverseaPayDialog(mActivity, false);
        }
        dialog.setIDHSDKCallback(mDhsdkCallback);
        dialog.setPayInfo(info);
        dialog.show();
    }

    private void singlePay(DHPlatformPayInfo dhsdkPayInfo) {
        // Only the first configured pay type is used on this path.
        int paytype = Integer.valueOf(this.paytype[0]);
        mCurrentUnion = getPayUnion(paytype);
        if (mCurrentUnion != null) {
            mCurrentUnion.pay(mActivity, dhsdkPayInfo, mDhsdkCallback);
        } else {
            callbackFail(2, "fail to init platform");
        }
    }

    private IDHPlatformUnion getPayUnion(int type) {
        ChannelTypes.PayType pt = new ChannelTypes.PayType(type);
        String channel = pt.getChannel();
        return AppInfoUtils.getPlatformUnion(channel);
    }

    @Override
    public void logout(Activity activity, IDHSDKCallback dhsdkCallback) {
        mActivity = activity;
        mDhsdkCallback = dhsdkCallback;
        // A remembered channel is logged out through its union, and LogoutCallback reports the
        // result. Without one, state is cleared locally and the game callback is not called.
        int logintype = AppInfoUtils.getHistoryLoginType(mActivity);
        if (-2 != logintype) {
            singleLogout(logintype);
        } else {
            // Passes (4, 0) so the logout condition in hideFloatBallAfterLogout matches.
            hideFloatBallAfterLogout(4, 0);
            // Storing -2 keeps the next login on the chooser dialog path.
            AppInfoUtils.saveHistoryLoginType(mActivity, -2);
            DHPlatform.getInstance().getSDKCfg().clearLoginState();
        }
    }

    private void singleLogout(int logintype) {
        LogoutCallback logoutCallback = new LogoutCallback();
        mCurrentUnion = getLoginUnion(logintype);
        if (mCurrentUnion != null) {
            mCurrentUnion.logout(mActivity, logoutCallback);
        } else {
            callbackFail(4, "fail to init platform");
        }
    }

    private IDHPlatformUnion getLoginUnion(int type) {
        ChannelTypes.LoginType lt = new ChannelTypes.LoginType(type);
        String channel = lt.getChannel();
        return AppInfoUtils.getPlatformUnion(channel);
    }

    @Override
    public void exit(Activity activity, IDHSDKCallback dhsdkCallback) {
        mActivity = activity;
        mDhsdkCallback = dhsdkCallback;
        // Login state is cleared before the union exits, and cleared again if the exit reports
        // success. The union's result goes on to the game; with no union, exit succeeds here.
        DHPlatform.getInstance().getSDKCfg().clearLoginState();
        if (mCurrentUnion != null) {
            mCurrentUnion.exit(mActivity, new IDHSDKCallback() {
                @Override
                public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
                    Log.d("onExitCallback: " + requestCode + "," + resultCode + "," + resultData);
                    if (requestCode == 3 && resultCode == 0) {
                        DHPlatform.getInstance().getSDKCfg().clearLoginState();
                    }
                    if (mDhsdkCallback != null) {
                        mDhsdkCallback.onDHSDKResult(requestCode, resultCode, resultData);
                    }
                }
            });
        } else {
            callbackOk(3, "exit game");
        }
    }

    @Override
    public void onCreate(Activity activity) {
        if (mCurrentUnion != null) {
            mCurrentUnion.onCreate(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (mCurrentUnion != null) {
            mCurrentUnion.onRestart(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (mCurrentUnion != null) {
            mCurrentUnion.onNewIntent(activity, intent);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (mCurrentUnion != null) {
            mCurrentUnion.onStart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        // Paired with onPause, which hides the ball; it shows again only while the SDK config
        // reports a login.
        showFloat(activity);
        if (mCurrentUnion != null) {
            mCurrentUnion.onResume(activity);
        }
    }

    @Override
    public void showFloat(Activity activity) {
        if (showCenter &&
                DHPlatform.getInstance().getSDKCfg().isLogin()) {
            ViewManager.getInstance(activity).showFloatBall(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        hideFloat(activity);
        if (mCurrentUnion != null) {
            mCurrentUnion.onPause(activity);
        }
    }

    @Override
    public void hideFloat(Activity activity) {
        if (showCenter) {
            ViewManager.getInstance(activity).hideFloatBall();
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (mCurrentUnion != null) {
            mCurrentUnion.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // The union is notified before the shared references are dropped; mCurrentUnion and the
        // parsed type arrays stay on the singleton.
        if (mCurrentUnion != null) {
            mCurrentUnion.onDestroy(activity);
        }
        mActivity = null;
        mDhsdkCallback = null;
        mCrossDialog = null;
        showCenter = true;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mCurrentUnion != null) {
            mCurrentUnion.onActivityResult(activity, requestCode, resultCode, data);
        }
    }


    /**
     * Handles union logout results. On success it clears login state and the remembered channel,
     * hides the ball if the union reported request 4, and reports OK with the union's data. Any
     * nonzero result reports failure.
     */
    private class LogoutCallback implements IDHSDKCallback {
        @Override
        public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
            if (resultCode == 0) {
                DHPlatform.getInstance().getSDKCfg().clearLoginState();
                AppInfoUtils.saveHistoryLoginType(mActivity, -2);
                hideFloatBallAfterLogout(requestCode, resultCode);
                callbackOk(4, resultData);
            } else {
                callbackFail(4, "logout failed, pleas retry");
            }
        }
    }
}
