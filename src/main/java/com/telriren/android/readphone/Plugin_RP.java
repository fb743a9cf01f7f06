package com.telriren.android.readphone;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.telriren.android.sdk.api.Plugin_PB_RP;
import com.telriren.DeviceInfoCollector;
import com.telriren.SubscriptionCounter;

import java.util.HashMap;
import java.util.List;

public class Plugin_RP implements Plugin_PB_RP {

    @Override
    public List<String> getPhoneInfo(Context context, HashMap<String, Boolean> metas,
                                     TelephonyManager telephonyManager) {
       // The metas flags are not passed on; the result depends only on context and
       // telephonyManager.
       return DeviceInfoCollector.collectDeviceInfo(context, telephonyManager);
    }


    /**
     * Returns the number of active subscriptions.
     *
     * @param context the context used to reach the subscription service
     * @return the count as text
     */
    @Override
    public String getSubscriptionCount( Context context) {

        return SubscriptionCounter.countActiveSubscriptions(context);
    }


    @Override
    public void clearCache() {

        // The cache is a static field of DeviceInfoCollector, so clearing it affects every caller.
        DeviceInfoCollector.CACHE.clear();
    }
}
