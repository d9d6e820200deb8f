package com.teldetro.game.sdk.connect;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.teldetro.game.sdk.utils.NOFHttpUtils;
import com.teldetro.gamesdk.net.status.NofBaseInfo;

import org.json.JSONObject;

/**
 * Fetches the game's app info (its notice among it) from the server and keeps it.
 */
public class NofAppInfoService {

    private static volatile JSONObject mAppInfo;
    private static volatile Thread mFetch;
    private Context mContext;

    public NofAppInfoService(Context context) {
        mContext = context;
    }

    public void getAppInfoThread() {
        final String gameId = NOFHttpUtils.getIntFromMetaData(mContext, "NOF_GAME_ID") + "";
        mFetch = new Thread(() -> {
            try {
                mAppInfo = NOFHttpUtils.postJson("app/info", "gameid", gameId, "channelid", NofBaseInfo.gChannelId);
                Log.i("nof", "app info : " + mAppInfo);
            } catch (Exception e) {
                Log.e("nof", "app info exception:" + e);
            }
        }, "nof-appinfo");
        mFetch.start();
    }

    /**
     * Runs then once the fetch started at init has answered: at once when none is under way, else
     * on the activity's UI thread after it ends.
     */
    public static void afterAppInfo(final Activity activity, final Runnable then) {
        final Thread fetch = mFetch;
        if (fetch == null || !fetch.isAlive()) {
            then.run();
            return;
        }
        new Thread(() -> {
            try {
                fetch.join();
            } catch (InterruptedException e) {
                Log.e("nof", "app info wait:" + e);
            }
            activity.runOnUiThread(then);
        }, "nof-appinfo").start();
    }

    /**
     * The notice text of the app info; null when there is none or it has not arrived yet.
     */
    public static String getNotice() {
        JSONObject info = mAppInfo;
        return info == null ? null : info.optString("notice", null);
    }
}
