package com.dh.platform.channel.dh.entities;

/**
 * An app of the app-config reply: its id and its login channels.
 */
public class DHSigninAppCfg {
    public int appid;
    public String[] oauthValue;
}
