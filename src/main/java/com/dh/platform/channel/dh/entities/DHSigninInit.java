/*
 * Finds the app entry whose appid matches the caller's, serializes its oauthValue array to JSON
 * and stores that string through DHSigninCfg.saveOauthValue.
 */
package com.dh.platform.channel.dh.entities;

import android.content.Context;

import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.platform.channel.dh.DHSigninCfg;

/**
 用户登录初始化信息entity
 */
public class DHSigninInit {
    public DHSigninAppCfg[] appList = null;

    public void saveInitInfo(Context context, int appid) {

        // Only the first matching entry is used; with a null list, no match or an empty
        // serialization nothing is written, and any value stored earlier stays.
        if (appList != null) {

            for (DHSigninAppCfg app : appList) {

                if (appid == app.appid) {
                    String[] oauthValues = app.oauthValue;
                    String loginChannels = DHJsonUtils.toJson(oauthValues);
                    if (!DHTextUtils.isEmpty(loginChannels)) {
                        DHSigninCfg.saveOauthValue(context, loginChannels);
                    }

                    return;
                }
            }
        }
    }


}
