/*
 * Holds the account-service endpoints, dialog tags, sign-in rules and server result codes, and
 * turns them into field checks and failure toasts. checkName and checkPwd read the text of
 * EditText fields and set an inline error for the first rule that fails; checkPwd relies on
 * isPwdWeak for its last test. saveOauthValue and queryOauthValue share one preferences key, which
 * DHSigninInit writes through saveOauthValue. Each show*Fail method parses a server JSON reply,
 * maps its integer "result" to a string resource and shows that string as a toast.
 */
package com.dh.platform.channel.dh;

import android.content.Context;
import android.widget.EditText;

import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHSPUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;

import java.util.Locale;

import org.json.JSONObject;

/**
 用户认证配置类
 */
public class DHSigninCfg {
    /**
     * Base address for the account service; the forgot-password, user-center, log-upload and terms
     * pages below are built by joining their paths to it.
     */
    public static final String URL = "https://account.example";

    private static final String URL_SIGNIN_CFG = "/public/dhapp.aspx";
    private static final String URL_SIGNIN_RSA_KEY = "/Wbsrv/AjaxGetMsg.ashx";

    private static final String URL_SIGNUP = "/Wbsrv/AjaxAccount.ashx";
    private static final String URL_SIGNIN_NORMAL= "/Wbsrv/AjaxLoginHandler_v2.ashx";
    private static final String URL_SIGNIN_GUEST = "/Wbsrv/AjaxQuickLoginSDK.ashx";
    private static final String URL_SIGNIN_HISTORY = "/Wbsrv/AjaxQuickLoginSDK.ashx";
    private static final String URL_FORGET_PWD = URL + "/usercenter/forgetpwd.html";
    private static final String URL_USER_CENTER = URL + "/usercenter/index.html";
    private static final String URL_UPLOAD_LOG = URL + "/Wbsrv/AjaxSdkLog.ashx";
    private static final String URL_TERMS = URL + "/usercenter/serviceAgree.html";

    public static final String TAG_SIGNIN_DIALOG = "dh_signin_dialog";
    public static final String TAG_SIGNUP_DIALOG = "dh_signup_dialog";
    public static final String TAG_WEB_DIALOG = "dh_web_dialog";
    public static final String TAG_CROSS_DIALOG = "dh_cross_dialog";
    public static final String TAG_HISTORY_DIALOG = "dh_history_dialog";

    /**
     * Masked placeholder; checkPwd refuses a password equal to it, so the mask itself never passes
     * validation.
     */
    public static final String DEFAULT_PWD = "******";

    /**
     * Anchored at both ends, so the whole name must be one or more ASCII letters, digits or
     * underscores.
     */
    public static final String NAME_PATTERN = "^[0-9a-zA-Z_]+$"; // 账号的规则

    /**
     * isPwdWeak treats any lowercased password that appears as a substring here as weak, e.g.
     * "123456", "0987" or "asdfgh".
     */
    public static final String WEAK_PWD = "012345678909876543210qwertyuiopasdfghjklzxcvbnmabcdefghijklmnopqrstuvwxyz";

    /**
     * Sign-up failure codes are negative and are read only by showSignupFail; the sign-in codes
     * that follow are positive.
     */
    public static final int err_signup_params = -1;

    public static final int err_signup_pwd_inconsistent = -2;

    public static final int err_account_is_taken = -3;

    public static final int err_signin_params = 4;

    public static final int err_signin_captcha = 5;

    public static final int err_signin_captcha_timeout = 6;

    public static final int err_signin_name_pwd = 7;

    public static final int err_signin_app = 10;

    public static final int err_signin_name_format = 11;

    public static final int err_signin_session_timeout = 12;

    /**
     * Shares the value 5 with err_signin_captcha; the two never meet in one switch, because
     * showQuickFail reads this one and showSigninFail reads the other.
     */
    public static final int err_signin_guest_linked = 5;

    /**
     * 检查账号
     */
    public static boolean checkName(Context ctx, EditText etName) {
        boolean result = false;

        // Trimmed before every check, so spaces at the ends neither count toward the 6 to 50
        // length nor fail the pattern.
        String str = etName.getText().toString().trim();
        if (DHTextUtils.isEmpty(str)) {
            etName.setError(DHResourceUtils.getString("dh_err_input_empty", ctx));
        } else if ((str.length() < 6)||(str.length() > 50)) {
            etName.setError(DHResourceUtils.getString("dh_err_name_length", ctx));
        } else if (!DHTextUtils.isPattern(str, NAME_PATTERN)) {
            etName.setError(DHResourceUtils.getString("dh_err_name_letter_num_underline", ctx));
        } else if (DHTextUtils.isNum(str)) {
            // A name that passed the pattern but that DHTextUtils.isNum accepts is still rejected
            // here, with its own message; only the first failing rule sets an error.
            etName.setError(DHResourceUtils.getString("dh_err_name_num", ctx));
        } else {
            result = true;
        }

        return result;
    }

    /**
     * 检查密码
     */
    public static boolean checkPwd(Context ctx, EditText etName, EditText etPwd) {
        boolean result = false;

        // Trimmed like the name, so the 6 to 20 length applies after spaces at the ends are
        // dropped.
        String str = etPwd.getText().toString().trim();
        if (DHTextUtils.isEmpty(str)) {
            etPwd.setError(DHResourceUtils.getString("dh_err_input_empty", ctx));
        } else if (DEFAULT_PWD.equals(str)) {
            etPwd.setError(DHResourceUtils.getString("dh_err_pwd_no_record", ctx));
        } else if (str.length() < 6 || str.length() > 20) {
            etPwd.setError(DHResourceUtils.getString("dh_err_pwd_length", ctx));
        } else if (isPwdWeak(etName.getText().toString().trim(), str)) {
            // The weak check compares against the trimmed name field, so name "player_one" with
            // password "player" is refused.
            etPwd.setError(DHResourceUtils.getString("dh_err_pwd_weak", ctx));
        } else {
            result = true;
        }

        return result;
    }

    /**
     * 检查弱密码
     */
    public static boolean isPwdWeak(String name, String pwd) {
        // 账号、序号、QWERTY键盘、连续数字并排或者AAAA并重复

        if (DHTextUtils.isEmpty(pwd)) return true;
        // Any substring of the name counts as weak, e.g. "abc123" for name "abc1234"; name must
        // not be null, since contains is called on it.
        if (name.contains(pwd)) return true;
        // Lowercasing with Locale.ENGLISH makes "QWERTY" match "qwerty" whatever the device locale
        // is.
        if (WEAK_PWD.contains(pwd.toLowerCase(Locale.ENGLISH))) return true;
        // The last test is left to DHTextUtils.equalStr; a true result marks the password weak.
        if (DHTextUtils.equalStr(pwd)) return true;

        // Only a password that passes all four tests counts as strong.
        return false;
    }

    /**
     * 保存oauthValue
     */
    public static void saveOauthValue(Context ctx, String value) {
        // Stored as one string under the "oauthValue" key; each call replaces the previous value,
        // and DHSigninInit passes a JSON array string.
        DHSPUtils.getInstance(ctx).setString("oauthValue", value);
    }

    /**
     * 查询oauthValue
     */
    public static String queryOauthValue(Context ctx) {
        // Passes "" as the fallback for when nothing has been saved yet.
        return DHSPUtils.getInstance(ctx).getString("oauthValue", "");
    }

    public static void showSigninFail(Context ctx, String data) {
        // When the parse gives null, no code is read and errMsg stays empty, so the generic
        // sign-in failure text below is shown.
        JSONObject jobj = DHJsonUtils.fromJson(data);
        String errMsg = "";
        // With a null context nothing is shown at all.
        if (ctx != null) {
            if (jobj != null) {
                // optInt gives 0 when "result" is missing or not numeric, and 0 matches no case,
                // so it falls to the server-busy text; e.g. {"result":7} shows dh_err_name_pwd,
                // while {} shows dh_err_server_busy.
                int result = jobj.optInt("result");
                switch (result) {
                    case DHSigninCfg.err_signin_params:
                        errMsg = DHResourceUtils.getString("dh_err_params", ctx);
                        break;

                    case DHSigninCfg.err_signin_captcha:
                        errMsg = DHResourceUtils.getString("dh_err_captcha", ctx);
                        break;

                    case DHSigninCfg.err_signin_captcha_timeout:
                        errMsg = DHResourceUtils.getString("dh_err_captcha_timeout", ctx);
                        break;

                    case DHSigninCfg.err_signin_name_pwd:
                        errMsg = DHResourceUtils.getString("dh_err_name_pwd", ctx);
                        break;

                    case DHSigninCfg.err_signin_app:
                        errMsg = DHResourceUtils.getString("dh_err_app", ctx);
                        break;

                    case DHSigninCfg.err_signin_name_format:
                        errMsg = DHResourceUtils.getString("dh_err_name_format", ctx);
                        break;

                    case DHSigninCfg.err_signin_session_timeout:
                        errMsg = DHResourceUtils.getString("dh_err_session_timeout", ctx);
                        break;

                    default:
                        errMsg = DHResourceUtils.getString("dh_err_server_busy", ctx);
                        break;
                }
            }

            // Every switch branch sets errMsg, so this fallback only covers a null parse or an
            // empty resource string.
            if (DHTextUtils.isEmpty(errMsg)) {
                errMsg = DHResourceUtils.getString("dh_err_signin_fail", ctx);
            }

            DHUIHelper.ShowToast(ctx, errMsg);
        }
    }

    public static void showQuickFail(Context ctx, String data) {
        JSONObject jObj = DHJsonUtils.fromJson(data);
        String errMsg = "";
        if (ctx != null) {
            if (jObj != null) {
                int result = jObj.optInt("result");
                // Only code 5 has its own message here; any other code, including a missing one
                // read as 0, shows the server-busy text.
                if (result == err_signin_guest_linked) {
                    errMsg = DHResourceUtils.getString("dh_err_signin_guest_linked", ctx);
                } else {
                    errMsg = DHResourceUtils.getString("dh_err_server_busy", ctx);
                }
            }

            if (DHTextUtils.isEmpty(errMsg)) {
                errMsg = DHResourceUtils.getString("dh_err_signin_fail", ctx);
            }

            DHUIHelper.ShowToast(ctx, errMsg);
        }
    }

    public static void showSignupFail(Context ctx, String data) {
        JSONObject jobj = DHJsonUtils.fromJson(data);
        String errMsg = "";
        if (ctx != null) {
            if (jobj != null) {
                // Reads the negative sign-up codes; e.g. {"result":-3} shows
                // dh_err_account_is_taken, and a missing result read as 0 shows server busy.
                int result = jobj.optInt("result");

                switch (result) {
                    case DHSigninCfg.err_signup_params:
                        errMsg = DHResourceUtils.getString("dh_err_params", ctx);
                        break;

                    case DHSigninCfg.err_signup_pwd_inconsistent:
                        errMsg = DHResourceUtils.getString("dh_err_pwd_inconsistent", ctx);
                        break;

                    case DHSigninCfg.err_account_is_taken:
                        errMsg = DHResourceUtils.getString("dh_err_account_is_taken", ctx);
                        break;

                    default:
                        errMsg = DHResourceUtils.getString("dh_err_server_busy", ctx);
                        break;
                }
            }

            // Same fallback as for sign-in, but with the sign-up failure text.
            if (DHTextUtils.isEmpty(errMsg)) {
                errMsg = DHResourceUtils.getString("dh_err_signup_fail", ctx);
            }

            DHUIHelper.ShowToast(ctx, errMsg);
        }
    }

}
