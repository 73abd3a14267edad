/*
 * Resolves login, pay and page endpoint addresses and keeps them in the SharedPreferences file
 * named by CONFIG_NAME, choosing a set by the "dh_serverId" value in the framework config bundle.
 * restorePortAddress fills the instance fields from stored values, substitutes a built-in default
 * for each empty one, writes them back through saveAddresses and returns an init address. The
 * static getLoginUrlByServerId and getPayUrlByServerId read the same file by key, so they return
 * "" for any key that no save has written yet. The key strings in the getters, saveAddresses and
 * the static lookups must stay identical for these paths to meet.
 */
package com.dh.server.entities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHSPUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.server.config.DHServerCfg;

public class DHPortAddress {

	/**
	 * Preferences file name shared by every read and write in this class.
	 */
	public static final String CONFIG_NAME = "dh_portAddress";
	/**
	 * Every branch of restorePortAddress fills loginurl, test_loginurl, payurl and test_payurl.
	 */
	public String loginurl;
	public String test_loginurl;
	public String payurl;
	public String test_payurl;
	/**
	 * The page and un_ fields start as "" and are filled only by the default branch of
	 * restorePortAddress. Under SERVER_KFF or SERVER_COCO they keep their current values, and
	 * saveAddresses skips them while they are empty.
	 */
	public String pageurl = "";
	public String test_pageurl = "";
	public String un_loginurl = "";
	public String un_test_loginurl = "";
	public String un_payurl = "";
	public String un_test_payurl = "";
	public String un_pageurl = "";
	public String un_test_pageurl = "";

	/**
	 * Filled only in the SERVER_COCO branch. They hold a host root with no path, which
	 * getLoginUrlByServerId completes when it reads them back.
	 */
	public String loginurl_v2;
    public String test_loginurl_v2;

	/**
	 * Loads the stored addresses for the configured server, falling back to defaults
	 * where nothing is stored, saves them and returns the init address.
	 */
	public synchronized String restorePortAddress ( Context context ) {
		// Every switch branch assigns initUrl, so the "" start value is never returned.
		String initUrl = "";

		Bundle bundle = DHFramework.getInstance ().getConf ( context ).DATA;
		// Bundle.getInt yields 0 when the key is absent, so a missing id goes to whichever case
		// matches 0, or else to default.
		int serverId = bundle.getInt( "dh_serverId" );
		SharedPreferences pre = DHSPUtils.getInstance ( context ).getSharedPreferences ( DHPortAddress.CONFIG_NAME );
		// Each branch repeats one pattern: read the stored key, then replace an empty result with
		// the branch default. For example, if "payurl" was never stored, getPayurl returns "",
		// isEmpty is true and the default is used; a previously saved value is kept as is.
		switch ( serverId ) {
			case DHServerCfg.SERVER_KFF:
				initUrl = "http://login.sdk.vendor-tw.example/loginreload.aspx";
				loginurl = getLoginurl( pre );
				loginurl = DHTextUtils.isEmpty( loginurl ) ? "http://login.sdk.vendor-tw.example/DHSDK/Action_UserLogin.aspx" : loginurl;
				test_loginurl = getTestLoginUrl( pre );
				test_loginurl = DHTextUtils.isEmpty( test_loginurl ) ? "http://login.sdk.vendor-tw.example/DHSDK/Action_UserLogin.aspx" : test_loginurl;
				payurl = getPayurl( pre );
				payurl = DHTextUtils.isEmpty( payurl ) ? "http://pay.sdk.vendor-tw.example/app_pay/Action_OrderId.aspx" : payurl;
				test_payurl = getTestPayurl( pre );
				test_payurl = DHTextUtils.isEmpty( test_payurl ) ? "http://pay.sdk.vendor-tw.example/app_pay/Action_OrderId.aspx" : test_payurl;
				break;
			// Here the production and test defaults differ, unlike SERVER_KFF, where each pair
			// shares one default.
			case DHServerCfg.SERVER_COCO:
				initUrl = "https://sdk-pay-oversea.vendor.example/loginreload.aspx";
				loginurl = getLoginurl( pre );
				loginurl = DHTextUtils.isEmpty( loginurl ) ? "https://sdk-login-oversea.vendor.example/DHSDK/Action_UserLogin.aspx" : loginurl;
				test_loginurl = getTestLoginUrl( pre );
				test_loginurl = DHTextUtils.isEmpty( test_loginurl ) ? "http://sdk.login.oversea.example:8090/DHSDK/Action_UserLogin.aspx" : test_loginurl;
				payurl = getPayurl( pre );
				payurl = DHTextUtils.isEmpty( payurl ) ? "https://sdk-pay-oversea.vendor.example/app_pay/Action_OrderId.aspx" : payurl;
				test_payurl = getTestPayurl( pre );
				test_payurl = DHTextUtils.isEmpty( test_payurl ) ? "http://sdk.pay.oversea.example:8080/app_pay/Action_OrderId.aspx" : test_payurl;


                // These defaults are bare host roots. The login path is appended later in
                // getLoginUrlByServerId, not stored.
                loginurl_v2 = getLoginurlV2(pre);
                loginurl_v2 = DHTextUtils.isEmpty(loginurl_v2) ? "https://sdk-login-oversea2.vendor.example" : loginurl_v2;
                test_loginurl_v2 = getTestLoginurlV2(pre);
                test_loginurl_v2 = DHTextUtils.isEmpty(test_loginurl_v2) ? "http://sdk.login.oversea.example:8092" : test_loginurl_v2;
                break;
			default:
				// Only this branch fills the page and un_ fields. getLoginUrlByServerId and
				// getPayUrlByServerId read the un_ keys for any server id that is neither
				// SERVER_KFF nor SERVER_COCO.
				initUrl = "https://sdk2.login.vendor.example/loginreload.aspx";
				loginurl = getLoginurl( pre );
				loginurl = DHTextUtils.isEmpty( loginurl ) ? "http://hsdk.login.vendor.example/DHSDK/Action_UserLogin.aspx" : loginurl;


				test_loginurl = getTestLoginUrl( pre );
				test_loginurl = DHTextUtils.isEmpty( test_loginurl ) ? "http://sandbox.hsdk.login.vendor.example/DHSDK/Action_UserLogin.aspx" : test_loginurl;


				payurl = getPayurl( pre );
				payurl = DHTextUtils.isEmpty( payurl ) ? "http://hsdk.order.vendorcdn.example/app_pay/Action_OrderId.aspx" : payurl;
				test_payurl = getTestPayurl( pre );
				test_payurl = DHTextUtils.isEmpty( test_payurl ) ? "http://testpay.vendorcdn.example/app_pay/Action_OrderId.aspx" : test_payurl;

				pageurl = getPageurl( pre );
				pageurl = DHTextUtils.isEmpty( pageurl ) ? "https://sdk2.login.vendor.example/sdk2/index.html" : pageurl;
				test_pageurl = getTestPageurl( pre );
				test_pageurl = DHTextUtils.isEmpty( test_pageurl ) ? "http://loginapi.vendorcdn.example:8099/sdk2/index.html" : test_pageurl;
				un_loginurl = getUnLoginurl( pre );
				un_loginurl = DHTextUtils.isEmpty( un_loginurl ) ? "https://sdk2.login.vendor.example/DHSDK/Action_UserLogin.aspx" : un_loginurl;
				un_test_loginurl = getUnTestloginurl( pre );
				un_test_loginurl = DHTextUtils.isEmpty( un_test_loginurl ) ? "http://loginapi.vendorcdn.example:8099/DHSDK/Action_UserLogin.aspx" : un_test_loginurl;

				un_payurl = getUnPayurl( pre );
				un_payurl = DHTextUtils.isEmpty( un_payurl ) ? "http://testpay.vendorcdn.example/app_pay/Action_OrderId.aspx" : un_payurl;
				un_test_payurl = getUnTestPayurl( pre );
				un_test_payurl = DHTextUtils.isEmpty( un_test_payurl ) ? "http://testpay.vendorcdn.example/app_pay/Action_OrderId.aspx" : un_test_payurl;

				un_pageurl = getUnPageurl( pre );
				un_pageurl = DHTextUtils.isEmpty( un_pageurl ) ? "https://sdk2.login.vendor.example/sdk2/index.html" : un_pageurl;
				un_test_pageurl = getUnTestPageurl( pre );
				un_test_pageurl = DHTextUtils.isEmpty( un_test_pageurl ) ? "https://sdk2.login.vendor.example/sdk2/index.html" : un_test_pageurl;
				break;
		}
		// Saving after the fill turns the defaults into stored values, which the static lookups
		// then find. synchronized keeps two concurrent restores on one instance from interleaving
		// field writes.
		saveAddresses( pre );
		return initUrl;
	}

	/**
	 * Writes the current public field values as they are, with no defaults applied. Fields left
	 * empty do not touch their stored keys.
	 */
	public void savePortAddress ( Context context ) {
		SharedPreferences pre = DHSPUtils.getInstance ( context ).getSharedPreferences ( CONFIG_NAME );
		saveAddresses( pre );
	}

	/**
	 * Each field is written only when non-empty, so an empty field never erases a stored entry; a
	 * stored key can only be replaced by another non-empty value.
	 */
	private void saveAddresses ( SharedPreferences pre ) {
		SharedPreferences.Editor edit = pre.edit();
		if ( !DHTextUtils.isEmpty( loginurl ) ) {
			edit.putString( "loginurl", loginurl );
		}
		if ( !DHTextUtils.isEmpty( test_loginurl ) ) {
			edit.putString( "test_loginurl", test_loginurl );
		}
		if ( !DHTextUtils.isEmpty( payurl ) ) {
			edit.putString( "payurl", payurl );
		}
		if ( !DHTextUtils.isEmpty( test_payurl ) ) {
			edit.putString( "test_payurl", test_payurl );
		}
		if ( !DHTextUtils.isEmpty( pageurl ) ) {
			edit.putString( "pageurl", pageurl );
		}
		if ( !DHTextUtils.isEmpty( test_pageurl ) ) {
			edit.putString( "test_pageurl", test_pageurl );
		}
		if ( !DHTextUtils.isEmpty( un_loginurl ) ) {
			edit.putString( "un_loginurl", un_loginurl );
		}
		if ( !DHTextUtils.isEmpty( un_test_loginurl ) ) {
			edit.putString( "un_test_loginurl", un_test_loginurl );
		}
		if ( !DHTextUtils.isEmpty( un_payurl ) ) {
			edit.putString( "un_payurl", un_payurl );
		}
		if ( !DHTextUtils.isEmpty( un_test_payurl ) ) {
			edit.putString( "un_test_payurl", un_test_payurl );
		}
		if ( !DHTextUtils.isEmpty( un_pageurl ) ) {
			edit.putString( "un_pageurl", un_pageurl );
		}
		if ( !DHTextUtils.isEmpty( un_test_pageurl ) ) {
			edit.putString( "un_test_pageurl", un_test_pageurl );
		}
        if (!DHTextUtils.isEmpty(loginurl_v2)) {
            edit.putString("loginurl_v2", loginurl_v2);
        }
        if (!DHTextUtils.isEmpty(test_loginurl_v2)) {
            edit.putString("test_loginurl_v2", test_loginurl_v2);
        }
		// commit writes synchronously, so a static lookup made right after restorePortAddress
		// reads the new values. Its boolean result is ignored.
		edit.commit();
	}

	/**
	 * Picks a production and a test key by server id, then reads one of them according to the
	 * "dh_eng" flag. Nothing is derived from the instance fields, so a prior save is needed for a
	 * non-empty result.
	 */
	public static String getLoginUrlByServerId ( Context context ) {
		String urlKey;
		String urlKeyTest;
		String loginUrl = "";
        Bundle bundle = DHFramework.getInstance ().getConf ( context ).DATA;
        int serverId = bundle.getInt( "dh_serverId" );
        switch( serverId ){
			case DHServerCfg.SERVER_KFF:
				urlKey = "loginurl";
				urlKeyTest = "test_loginurl";
				break;
            case DHServerCfg.SERVER_COCO:
				urlKey = "loginurl_v2";
				urlKeyTest = "test_loginurl_v2";
				break;
			default:
				urlKey = "un_loginurl";
				urlKeyTest = "un_test_loginurl";
				break;
		}
        // Bundle.getBoolean returns false for a missing flag, which selects the production key.
        boolean isEng = bundle.getBoolean("dh_eng");
        SharedPreferences pre = DHSPUtils.getInstance ( context ).getSharedPreferences ( CONFIG_NAME );
        if ( isEng ) {
            loginUrl = pre.getString( urlKeyTest, loginUrl );
        } else {
            // When the chosen key was never stored, loginUrl stays "".
            loginUrl = pre.getString( urlKey, loginUrl );
        }

        // The v2 entries store only the host root
        switch( serverId ){
            // Under SERVER_COCO with nothing stored, the result is the bare path alone, because ""
            // plus the path is returned.
            case DHServerCfg.SERVER_COCO:
                loginUrl += "/DHSDK/Action_UserLogin.aspx";
                break;
        }

        return loginUrl;
	}


	/**
	 * Chooses keys the same way as getLoginUrlByServerId, but SERVER_KFF and SERVER_COCO share the
	 * "payurl" and "test_payurl" keys. No path is appended, because these keys hold complete
	 * addresses.
	 */
	public static String getPayUrlByServerId ( Context context ) {
		String urlKey;
		String urlKeyTest;
		Bundle bundle = DHFramework.getInstance ().getConf ( context ).DATA;
		int serverId = bundle.getInt( "dh_serverId" );
		boolean isEng = bundle.getBoolean( "dh_eng" );
		switch ( serverId ) {
			case DHServerCfg.SERVER_KFF:
				urlKey = "payurl";
				urlKeyTest = "test_payurl";
				break;
			case DHServerCfg.SERVER_COCO:
				urlKey = "payurl";
				urlKeyTest = "test_payurl";

				break;
			default:
				urlKey = "un_payurl";
				urlKeyTest = "un_test_payurl";
				break;
		}
		// Returned unchanged when the chosen key is absent from the file.
		String urlValue = "";
		SharedPreferences pre = DHSPUtils.getInstance ( context ).getSharedPreferences ( CONFIG_NAME );
		if ( isEng ) {
			urlValue = pre.getString( urlKeyTest, urlValue );
		} else {
			urlValue = pre.getString( urlKey, urlValue );
		}

		return urlValue;
	}


	/**
	 * Each getter from here down reads one key with "" as the fallback, and restorePortAddress
	 * treats "" as "not stored" when it applies defaults.
	 */
	public static String getLoginurl ( SharedPreferences pre ) {
		return pre.getString( "loginurl", "" );
	}


	public static String getTestLoginUrl ( SharedPreferences pre ) {
		return pre.getString( "test_loginurl", "" );
	}

	public static String getPayurl ( SharedPreferences pre ) {
		return pre.getString( "payurl", "" );
	}

	public static String getTestPayurl ( SharedPreferences pre ) {
		return pre.getString( "test_payurl", "" );
	}

	public static String getPageurl ( SharedPreferences pre ) {
		return pre.getString( "pageurl", "" );
	}

	public static String getTestPageurl ( SharedPreferences pre ) {
		return pre.getString( "test_pageurl", "" );
	}

	public static String getUnLoginurl ( SharedPreferences pre ) {
		return pre.getString( "un_loginurl", "" );
	}

	public static String getUnTestloginurl ( SharedPreferences pre ) {
		return pre.getString( "un_test_loginurl", "" );
	}

	public static String getUnPayurl ( SharedPreferences pre ) {
		return pre.getString( "un_payurl", "" );
	}

	public static String getUnTestPayurl ( SharedPreferences pre ) {
		return pre.getString( "un_test_payurl", "" );
	}

	public static String getUnPageurl ( SharedPreferences pre ) {
		return pre.getString( "un_pageurl", "" );
	}

	public static String getUnTestPageurl ( SharedPreferences pre ) {
		return pre.getString( "un_test_pageurl", "" );
	}

	/**
	 * Read only by the SERVER_COCO branch of restorePortAddress; getLoginUrlByServerId reads the
	 * same keys directly.
	 */
	public static String getLoginurlV2 ( SharedPreferences pre ) {
		return pre.getString( "loginurl_v2", "" );
	}

	public static String getTestLoginurlV2 ( SharedPreferences pre ) {
		return pre.getString( "test_loginurl_v2", "" );
	}

	@Override
	public String toString () {
		// Covers all fourteen address fields, including the v2 pair, so a logged instance shows
		// which branch filled it.
		return "DHPortAddress{" +
				"loginurl='" + loginurl + '\'' +
				", test_loginurl='" + test_loginurl + '\'' +
				", payurl='" + payurl + '\'' +
				", test_payurl='" + test_payurl + '\'' +
				", pageurl='" + pageurl + '\'' +
				", test_pageurl='" + test_pageurl + '\'' +
				", un_loginurl='" + un_loginurl + '\'' +
				", un_test_loginurl='" + un_test_loginurl + '\'' +
				", un_payurl='" + un_payurl + '\'' +
				", un_test_payurl='" + un_test_payurl + '\'' +
				", un_pageurl='" + un_pageurl + '\'' +
				", un_test_pageurl='" + un_test_pageurl + '\'' +
				", loginurl_v2='" + loginurl_v2 + '\'' +
				", test_loginurl_v2='" + test_loginurl_v2 + '\'' +
				'}';
	}
}
