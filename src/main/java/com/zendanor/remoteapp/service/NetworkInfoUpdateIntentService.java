/*
 * Polls the Wi-Fi connection every few seconds and passes the SSID, IPv4 address and netmask to
 * DlnaManagerService. startAction starts the service, onHandleIntent posts the first run, and each
 * run reschedules itself before reading.
 */
package com.zendanor.remoteapp.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.SystemClock;

import com.zendanor.remoteapp.LogUtil;

public class NetworkInfoUpdateIntentService extends IntentService {
    WifiManager wifiManager;
    DhcpInfo dhcpInfo;
    /**
     * Created with the service, so it posts to the looper of the thread that constructs it.
     */
    Handler handler = new Handler();

    public NetworkInfoUpdateIntentService() {
        super("NetworkInfoUpdateIntentService");
    }

    public static void startAction(Context context) {
        Intent intent = new Intent(context, NetworkInfoUpdateIntentService.class);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtil.d("success timer *intent");
        if (intent != null) {
            handler.post(periodicUpdate);
        }
    }

    private Runnable periodicUpdate = new Runnable() {
        @Override
        public void run() {
            // Rescheduling comes first, so the cycle continues even if a read below throws.
            // Example: elapsed time 12,345 ms gives a delay of 3000 - 345 = 2655 ms, which lines
            // runs up with second boundaries.
            handler.postDelayed(periodicUpdate, 3000L
                    - SystemClock.elapsedRealtime()%1000);
            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            dhcpInfo = wifiManager.getDhcpInfo();
            DlnaManagerService.setIpaddressInfo(wifiManager.getConnectionInfo().getSSID(),
                    intToIp(dhcpInfo.ipAddress), intToIp(dhcpInfo.netmask));
        }
    };

    public String intToIp(int address) {
        int ip0,ip1,ip2,ip3;
        ip0 = (address) & 0xff;

        address = address >>> 8;
        ip1 = (address) & 0xff;

        address = address >>> 8;
        ip2 = (address) & 0xff;

        address = address >>> 8;
        ip3 =  (address) & 0xff;

        return ip0 + "." + ip1 + "." + ip2 + "." + ip3;
    }
}
