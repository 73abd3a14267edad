/*
 * Builds server addresses. The login check and order URLs come straight from DHPortAddress. The
 * rest join a base from getBaseUrl with a DHServerCfg path. The page and log URLs first try an
 * address stored in DHAppCfg and fall back to that join only when the stored value is empty.
 */
package com.dh.server;

import android.content.Context;
import android.content.SharedPreferences;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHSPUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.server.config.DHServerCfg;
import com.dh.server.entities.DHAppCfg;
import com.dh.server.entities.DHPortAddress;

/**
 * @Description All business URLs
 * @service Support module
 */
public class DHUrl {

	/*
	 * 根据服务器IP获取登录URL
	 */
	public static String loginCheckUrl(Context context) {
		return DHPortAddress.getLoginUrlByServerId(context);
	}

	/*
	 * 根据服务器IP获取充值URL
	 */
	public static String getOrderUrl(Context context) {
		return DHPortAddress.getPayUrlByServerId(context);
	}

	/**
	 * Chooses the base host. It reads the dh_eng flag from the framework conf, takes the matching
	 * test or production V2 login URL stored under DHPortAddress.CONFIG_NAME, and falls back to
	 * the built-in COCO V2 host when that is empty. Example: with dh_eng false and nothing stored,
	 * the base is COCO_LOGINURL_V2, so signinUrl returns that host followed by NODE_SIGNIN_NORMAL.
	 */
	private static String getBaseUrl(Context context) {
		boolean debug = DHFramework.getInstance().getConf(context).DATA
				.getBoolean("dh_eng");

		SharedPreferences sp = DHSPUtils.getInstance(context)
				.getSharedPreferences(DHPortAddress.CONFIG_NAME);
		String url = debug ? DHPortAddress.getTestLoginurlV2(sp) : DHPortAddress.getLoginurlV2(sp);
		
		if(DHTextUtils.isEmpty(url)){
			if (debug) {
				url = DHServerCfg.COCO_TEST_LOGINURL_V2;
			} else {
				url = DHServerCfg.COCO_LOGINURL_V2;
			}
		}

		return url;
	}
	
	/**
	 * A stored log URL is returned as is. Only an empty one leads to getBaseUrl, so dh_eng has no
	 * effect here while a log URL is stored.
	 */
	public static String logUrl(Context context){
		String url = DHAppCfg.getLogUrl(context);
		
		if(DHTextUtils.isEmpty(url)){
			url = getBaseUrl(context) + DHServerCfg.NODE_UPLOAD_LOG;
		}
		
		return url;
	}

	public static String userCenterUrl(Context context) {
		String url = DHAppCfg.getCenterUrl(context);
		
		if(DHTextUtils.isEmpty(url)){
			url = getBaseUrl(context) + DHServerCfg.NODE_USER_CENTER;
		}
		
		return url;
	}

	public static String forgorPwdUrl(Context context) {
		String url = DHAppCfg.getForgotPwdUrl(context);
		
		if(DHTextUtils.isEmpty(url)){
			url =  getBaseUrl(context) + DHServerCfg.NODE_FORGET_PWD;
		}
		
		return url;
	}

	public static String termsUrl(Context context) {
		String url = DHAppCfg.getTermsUrl(context);
		
		if(DHTextUtils.isEmpty(url)){
			url =  getBaseUrl(context) + DHServerCfg.NODE_TERMS;
		}
		
		return url;
	}

	/*
	 * 根据服务器IP获取APP配置信息URL
	 */
	public static String appCfgUrl(Context context) {
		// Unlike the page URLs, this and the sign-in URLs below never consult DHAppCfg; they
		// always join the getBaseUrl result with a fixed path.
		return getBaseUrl(context) + DHServerCfg.NODE_SIGNIN_CFG ;
	}

	/*
	 * 根据服务器IP获取RSA公钥URL
	 */
	public static String rsaUrl(Context context) {
		return getBaseUrl(context) + DHServerCfg.NODE_SIGNIN_RSA_KEY;
	}

	/*
	 * 根据服务器IP普通登录URL
	 */
	public static String signinUrl(Context context) {
		return getBaseUrl(context) + DHServerCfg.NODE_SIGNIN_NORMAL;
	}

	/*
	 * 根据服务器IP历史登录URL
	 */
	public static String historySigninUrl(Context context) {
		return getBaseUrl(context) + DHServerCfg.NODE_SIGNIN_HISTORY;
	}

	/*
	 * 根据服务器IP快速登录URL
	 */
	public static String quickSigninUrl(Context context) {
		return getBaseUrl(context) + DHServerCfg.NODE_SIGNIN_GUEST;

	}

	/*
	 * 根据服务器IP注册URL
	 */
	public static String signupUrl(Context context) {
		return getBaseUrl(context) + DHServerCfg.NODE_SIGNUP;
	}

}
