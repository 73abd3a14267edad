/*
 * Keeps a small local history of sign-ins in the dhsignin.db FinalDb database, capped at the three
 * most recent entries by time. A single lazily created helper holds one FinalDb, which is opened
 * on the first call that passes a Context and reused afterwards. Adding inserts or updates a row
 * and then prunes older rows, find returns the newest three, and deletes address rows by uid.
 */
package com.dh.platform.channel.esoul.db;

import android.content.Context;

import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.channel.esoul.entities.DHSigninInfo;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class DHSigninDBHelper {
    private static DHSigninDBHelper helper;

    private FinalDb db ;

    public static DHSigninDBHelper getInstance(){
        if(helper == null){
            helper = new DHSigninDBHelper();
        }
        return helper ;
    }

    public FinalDb initSignInfoDB(Context context) {
        // The context only matters on the first call; after that the cached db is returned
        // whichever context is passed.
        if(db == null) {
            db = DHFinalDBHelper.getFinalDB(context,"dhsignin.db",1,DHSigninInfo.class);
        }
        return db ;
    }

    /**
     * CREATE OR UPDATE
     */
    public boolean add(Context context, DHSigninInfo signInfo) {
        if (context == null || signInfo == null) {
            Log.e("userinfo is null or Context is null");
            return false;
        }
        FinalDb finalDB = initSignInfoDB(context);
        boolean result = finalDB.addOrUpdate(signInfo);
        // Pruning runs only after a successful write, so a failed write leaves the history
        // unchanged.
        if(result) {
            deleteLimit3ToEnd(context);
        }
        return result ;
    }

    public boolean add(Context context,String uid,String uname,String token) {
        DHSigninInfo info = new DHSigninInfo() ;
        info.setUid(uid);
        info.setUname(uname);
        info.setToken(token);
        // The current time is the sort key for find and for pruning, so the newest add ranks
        // first.
        info.setTime(System.currentTimeMillis());
        return  add(context,info);
    }

    public List<DHSigninInfo> find(Context context){
        if (context == null) {
            Log.e("Context is null");
            return null;
        }
        FinalDb finalDB = initSignInfoDB(context);
        // The string is FinalDb's order-by clause, so the limit follows ORDER BY time DESC and at
        // most three rows come back, newest first.
        return finalDB.findAll(DHSigninInfo.class, "time DESC LIMIT 3");
    }

    public DHSigninInfo findUserById(Context context, String id) {
        if (context == null) {
            Log.e("Context is null");
            return null;
        }
        FinalDb finalDB = initSignInfoDB(context);
        return finalDB.findById(id, DHSigninInfo.class);
    }

    // Keeps only the three most recent entries.
    private void deleteLimit3ToEnd(Context context) {
        if (context == null) {
            Log.e("Context is null");
            return;
        }
        FinalDb finalDB = initSignInfoDB(context);
        // LIMIT 3,-1 skips the three newest rows and, since -1 means no limit in SQLite, returns
        // all the rest; with five rows, the fourth and fifth newest are deleted.
        List<DHSigninInfo> signinfos = finalDB.findAll(DHSigninInfo.class, "time DESC LIMIT 3,-1");
        if (signinfos == null || signinfos.size() <= 0) {
            return;
        }
        for (DHSigninInfo userinfo : signinfos) {
            delete(context, userinfo.getUid());
        }
    }

    public boolean delete(Context context, String userid) {
        if (context == null || DHTextUtils.isEmpty(userid)) {
            Log.e("Context is null or uid is null");
            return false;
        }
        FinalDb finalDB = initSignInfoDB(context);
        // Returns true whenever the inputs pass the checks, whether or not a row with that id
        // existed.
        finalDB.deleteById(DHSigninInfo.class, userid);
        return true;
    }

    public boolean deleteAll(Context context) {
        if (context == null) {
            Log.e("Context is null");
            return false;
        }
        FinalDb finalDB = initSignInfoDB(context);
        finalDB.deleteAll(DHSigninInfo.class);
        return true;
    }
}
