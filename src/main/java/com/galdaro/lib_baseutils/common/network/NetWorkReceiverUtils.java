package com.galdaro.lib_baseutils.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galdaro.lib_baseutils.common.utils.LogUtils;

/**
 * Keeps the current network state. Appctx registers it at application start; BaseActivity asks
 * it (through Appctx.getNetworkStatus) whether a failed request was a network failure.
 */
public class NetWorkReceiverUtils extends BroadcastReceiver {
    private static NetWorkReceiverUtils instance;
    private volatile boolean isConnected;

    private NetWorkReceiverUtils() {
    }

    public static synchronized NetWorkReceiverUtils getInstance() {
        if (instance == null) {
            instance = new NetWorkReceiverUtils();
        }
        return instance;
    }

    /**
     * Reads the state at once, then follows CONNECTIVITY_ACTION broadcasts. Called once, by
     * Appctx.onCreate.
     */
    public void registerNetWorkReceiver(Context context) {
        Context app = context.getApplicationContext();
        isConnected = readConnected(app);
        app.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * true: connected; false: no network.
     */
    public boolean getNetwork() {
        return isConnected;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        isConnected = readConnected(context);
        LogUtils.w("---->network connected " + isConnected);
    }

    private static boolean readConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
