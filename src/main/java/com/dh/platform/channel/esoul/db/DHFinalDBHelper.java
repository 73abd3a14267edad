/*
 * Opens a FinalDb database with the given name and version, turns on FinalDb debug output when the
 * dh_log config flag is true (false if absent), and makes sure the table for clazz exists before
 * returning it.
 */
package com.dh.platform.channel.esoul.db;

import android.content.Context;

import com.dh.framework.DHFramework;

import net.tsz.afinal.FinalDb;

public class DHFinalDBHelper {


    public static FinalDb getFinalDB(
            Context context
            ,String name
            ,int version
            ,Class clazz) {
        FinalDb.DaoConfig daoConfig = new FinalDb.DaoConfig() ;
        daoConfig.setContext(context);
        daoConfig.setDbName(name);
        daoConfig.setDbVersion(version);
        boolean isDebug = DHFramework.getInstance().getConf(context).DATA.getBoolean("dh_log");
        daoConfig.setDebug(isDebug);
        FinalDb fb = FinalDb.create(daoConfig);
        fb.checkTableExist(clazz);
        return  fb ;
    }


}
