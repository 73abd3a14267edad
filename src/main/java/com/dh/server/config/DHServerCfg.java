/*
 * Holds fixed server settings: two integer identifiers, relative paths that DHUrl appends to a
 * base host, and complete login, pay, init and page addresses grouped by prefix. Each group has
 * production and test variants.
 */
package com.dh.server.config;

public interface DHServerCfg {

	/**
	 * Integer identifiers whose names match the KFF and COCO address groups below.
	 */
	public final static int SERVER_KFF = 8888;
	public final static int SERVER_COCO = 9999;
	
    /**
     * Page paths that DHUrl appends to the getBaseUrl host only when DHAppCfg holds no stored
     * address for the user center, forgotten password or terms page.
     */
    public final static String NODE_USER_CENTER = "/usercenter/index.html";// 用户中心
    public final static String NODE_FORGET_PWD = "/usercenter/forgetpwd.html";// 忘记密码
    public final static String NODE_TERMS = "/usercenter/serviceAgree.html";// 服务条款

    /**
     * DHUrl appends these to the getBaseUrl result without any stored override. Each begins with a
     * slash because the V2 base hosts end without one.
     */
    public final static String NODE_SIGNIN_CFG = "/public/dhapp.aspx";// 获取APP配置
    public final static String NODE_SIGNIN_RSA_KEY = "/Wbsrv/AjaxGetMsg.ashx";// 获取RSA公钥
    public final static String NODE_SIGNIN_NORMAL = "/Wbsrv/AjaxLoginHandler_v2.ashx";// 普通登录
    /**
     * NODE_SIGNIN_HISTORY and NODE_SIGNIN_GUEST hold the same path, so historySigninUrl and
     * quickSigninUrl return identical addresses.
     */
    public final static String NODE_SIGNIN_HISTORY = "/Wbsrv/AjaxQuickLoginSDK.ashx";// 历史登录
    public final static String NODE_SIGNIN_GUEST = "/Wbsrv/AjaxQuickLoginSDK.ashx";// 快速登录
    
    /**
     * logUrl falls back to this path only when DHAppCfg has no stored log URL.
     */
    public final static String NODE_UPLOAD_LOG = "/Wbsrv/AjaxSdkLog.ashx";// 记录log
    
    public final static String NODE_SIGNUP = "/Wbsrv/AjaxAccount.ashx";//注册
    
    /**
     * A bare path; each non-V2 LOGINURL constant below is a complete address ending in this same
     * path.
     */
    public final static String NODE_LOGIN = "/DHSDK/Action_UserLogin.aspx";// 登录验证地址
    
	/**
	 * Complete addresses, not paths, so they are used without a base host.
	 */
	public final static String KFF_LOGINURL = "http://login.partner.example/DHSDK/Action_UserLogin.aspx";
	public final static String KFF_PAYURL = "http://pay.partner.example/app_pay/Action_OrderId.aspx";
	public final static String KFF_INIT = "http://login.partner.example/loginreload.aspx";
	
	/**
	 * In the KFF group the test login and pay addresses equal the production ones.
	 */
	public final static String KFF_TEST_LOGINURL = "http://login.partner.example/DHSDK/Action_UserLogin.aspx";
	public final static String KFF_TEST_PAYURL = "http://pay.partner.example/app_pay/Action_OrderId.aspx";

    /**
     * In the DOMESTIC group the test and production pay addresses differ only in host.
     */
    public final static String DOMESTIC_TEST_PAYURL = "http://testpay.domestic-cdn.example/app_pay/Action_OrderId.aspx";
    public final static String DOMESTIC_PAYURL = "http://order.domestic-cdn.example/app_pay/Action_OrderId.aspx";

    public final static String DOMESTIC_TEST_LOGINURL = "http://sandbox.hlogin.domestic.example/DHSDK/Action_UserLogin.aspx";
    public final static String DOMESTIC_LOGINURL = "http://hlogin.domestic.example/DHSDK/Action_UserLogin.aspx";
    public final static String DOMESTIC_INIT = "https://login.domestic.example/loginreload.aspx";

    /**
     * Complete page addresses; the production one uses HTTPS, while the test one uses HTTP on a
     * separate port.
     */
    public final static String DOMESTIC_PAGEURL = "https://login.domestic.example/sdk2/index.html";
    public final static String DOMESTIC_TEST_PAGEURL = "http://loginapi.domestic-cdn.example:8099/sdk2/index.html";
    
    /**
     * Entries in the DOMESTIC_UN group repeat values from the DOMESTIC group; for example,
     * DOMESTIC_UN_PAYURL equals DOMESTIC_TEST_PAYURL.
     */
    public final static String DOMESTIC_UN_PAYURL = "http://testpay.domestic-cdn.example/app_pay/Action_OrderId.aspx";
    public final static String DOMESTIC_UN_LOGINURL = "https://login.domestic.example/DHSDK/Action_UserLogin.aspx";
    public final static String DOMESTIC_UN_PAGEURL = "https://login.domestic.example/sdk2/index.html";
    public final static String DOMESTIC_UN_TEST_PAYURL = "http://testpay.domestic-cdn.example/app_pay/Action_OrderId.aspx";
    public final static String DOMESTIC_UN_TEST_LOGINURL = "http://loginapi.domestic-cdn.example:8099/DHSDK/Action_UserLogin.aspx";
    public final static String DOMESTIC_UN_TEST_PAGEURL = "https://login.domestic.example/sdk2/index.html";
    	
    
	/**
	 * COCO addresses that include the full path, unlike the V2 hosts below.
	 */
	public final static String COCO_LOGINURL = "https://login.overseas.example/DHSDK/Action_UserLogin.aspx";
	public final static String COCO_PAYURL = "https://pay.overseas.example/app_pay/Action_OrderId.aspx";
	public final static String COCO_INIT = "https://pay.overseas.example/loginreload.aspx";
	
	/**
	 * Bare hosts with no path. getBaseUrl uses the test one when dh_eng is set and the production
	 * one otherwise, but only when no V2 login URL is stored.
	 */
	public final static String COCO_LOGINURL_V2 = "https://login-v2.overseas.example";
	public final static String COCO_TEST_LOGINURL_V2 = "http://login.test-overseas.example:8092";
	
	/**
	 * Test counterparts of the COCO login and pay addresses, each on its own explicit port.
	 */
	public final static String COCO_TEST_LOGINURL = "http://login.test-overseas.example:8090/DHSDK/Action_UserLogin.aspx";
	public final static String COCO_TEST_PAYURL = "http://pay.test-overseas.example:8080/app_pay/Action_OrderId.aspx";
	
}
