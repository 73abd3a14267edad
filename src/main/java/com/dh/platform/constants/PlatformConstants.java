/*
 * Shared constants for the platform layer: result messages, the numeric result codes and login
 * type names, added to those inherited from DHSDKConst so that one class exposes both sets.
 */
package com.dh.platform.constants;

import com.dh.DHSDKConst;

public class PlatformConstants extends DHSDKConst {

    public static final String payError = "PAY ERROY";
    public static final String payUserExit = "PAY USER EXIT";
    public static final String loginOutSuccess = "login out success!";
    public static final String loginOutFailed = "login out failed!";
    public static final String initOk = "init ok";
    public static final String initFail = "init fail";
    public static final String loginNull = "login null";
    public static final String netNull = "net null";

    public static final String systemClosedMessage = "充值系统已关闭";

    /**
     * Same text that DHPlatform2dh passes as a literal when no union is found for a channel.
     */
    public static final String failInitPlatform = "fail to init platform";
    public static final String failGetPayInfo = "fail to get pay info";

    public static final String operationSuccess = "operation successed";
    public static final String operationFailed = "operation_failed";
    public static final String operationComplete = "operation_complete";
    public static final String userCancel = "user cancel";
    public static final String userClose = "user close";

    /**
     * Success and failure match the 0 and 1 that DHPlatform2dh's callbackOk and callbackFail send;
     * cancel has its own value, -1.
     */
    public static final int resultOk = 0;
    public static final int resultCancel = -1;
    public static final int resultFail = 1;

    public static final String loadConfigSuccess = "load config success";
    public static final String loadConfigFailed = "load config failed";
    public static final String restoreConfigSuccess = "restore config success";


    /**
     * Login type names kept as strings, unlike the numeric type codes that ChannelTypes maps to
     * channels.
     */
    public static final String loginTypeCommon = "LoginType_Common";
    public static final String loginTypeReg = "LoginType_Reg";
    public static final String loginTypeQuickTjl = "LoginType_Quick_Tjl";
    public static final String loginTypeQuickVisitor = "LoginType_Quick_Visitor";
    public static final String loginTypeQuickHistory = "LoginType_Quick_History";
    public static final String loginTypeBinding = "LoginType_Binding";
    public static final String loginTypeKd = "LoginType_Kd";
}
