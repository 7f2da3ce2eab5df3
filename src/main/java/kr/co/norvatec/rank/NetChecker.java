/*
 * Shows a non-cancelable progress dialog as soon as it is built and, when check is called, tests
 * connectivity on a background thread, then dismisses the dialog. If no network is active and
 * Wi-Fi is off, check switches Wi-Fi on and polls until it has an IP address or the tries run out.
 * The context must be an Activity, because the dialog is shown and dismissed through its UI
 * thread. check returns at once without a value; the outcome is written to the result field by the
 * background thread. isOnline is a separate static one-shot test.
 */
package kr.co.norvatec.rank;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

public class NetChecker {
    private final static String TAG = "NetChecker";
    private Context context;
    private Activity rank;
    ProgressDialog pDialog;
    /**
     * Written by check's thread: true with an available active network or once Wi-Fi gets an IP
     * address, false otherwise.
     */
    boolean result = false;
    boolean wifiOff = true;
    /**
     * Reset to 20 at the start of every Wi-Fi wait.
     */
    int tryCnt =20;

    public NetChecker(Context context) {
        Log.d(TAG, "NetChecker: NetChecker progUi start");
        this.context = context;
        // The cast throws ClassCastException for a context that is not an Activity.
        this.rank = (Activity) context;
        this.rank.runOnUiThread(progUi);
    }
    /**
     * True when the active network is connected or connecting, false when there is no active
     * network.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null)
            return netInfo.isConnectedOrConnecting();
        return false;
    }

    private Runnable progUi = new Runnable() {
        public void run() {
            // Indeterminate and not cancelable, so it stays on screen until progUiend dismisses
            // it.
            pDialog = ProgressDialog.show(rank, "", "Processing", true, false);
        }
    };

    private Runnable progUiend = new Runnable() {
        public void run() {
            pDialog.dismiss();
        }
    };

    public void check() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ConnectivityManager cMgr = null;
                NetworkInfo netInfo = null;
                result = false;
                cMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                netInfo = cMgr.getActiveNetworkInfo();
                // With an active network, result follows isAvailable alone and Wi-Fi is left as it
                // is.
                if (netInfo != null) {
                    Log.d(TAG,"NetChecker: NetChecker Avail : "+ netInfo.isAvailable() + " // Connected :" +netInfo.isConnected());
                    if(netInfo.isAvailable()) result = true;

                } else {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    // If Wi-Fi is already on but no network is active, result stays false and no
                    // waiting happens.
                    if (!wifiManager.isWifiEnabled()) {
                        // Skips a second enable request while Wi-Fi is already turning on.
                        if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLING) {
                            wifiManager.setWifiEnabled(true);
                        }
                        wifiOff=true;
                        tryCnt=20;
                        // Wait until Wi-Fi is enabled and has an IP address, or give up after tryCnt polls
                        while(wifiOff){
                            Log.d(TAG, "NetChecker: NetChecker wifiOff wait in while"+String.valueOf(tryCnt));
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if(wifiManager.getWifiState() ==WifiManager.WIFI_STATE_ENABLED){
                                if(wifiManager.getConnectionInfo().getIpAddress() !=0){
                                    wifiOff=false;
                                }
                            }
                            // The test uses tryCnt before decrementing it: starting at 20 it
                            // breaks on the 22nd pass, after about 11 seconds of 500 ms sleeps.
                            if(tryCnt--<0) break;
                        }
                        if(wifiOff) {
                            Log.d(TAG, "NetChecker: NetChecker wifiOff wait" + String.valueOf(tryCnt));
                            result = false;
                        }
                        else {
                            Log.d(TAG, "NetChecker: NetChecker wifiOn ");
                            result = true;
                        }
                    }
                }
                // Runs on every path, so the dialog is dismissed whether or not a network was
                // found.
                rank.runOnUiThread(progUiend);
            }
        }).start();
    }
}
