// Stand-in for the host SDK's plug-in interface, which no registry serves: only the three
// methods that Plugin_RP overrides.
package com.telriren.android.sdk.api;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.List;

public interface Plugin_PB_RP {

    List<String> getPhoneInfo(Context context, HashMap<String, Boolean> metas, TelephonyManager telephonyManager);

    String getSubscriptionCount(Context context);

    void clearCache();
}
