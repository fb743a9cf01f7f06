package com.telriren;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;

/**
 * 获取当前插入上的sim卡的数目
 * (Get the number of SIM cards currently inserted on)
 */

public class SubscriptionCounter {

    public static String countActiveSubscriptions(Context context){
        int subCount = 0;
        // SubscriptionManager.from and this count exist only from API 22, so older devices report
        // "0", the same as having no active SIM.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
            subCount = SubscriptionManager.from(context).getActiveSubscriptionInfoCount();

        }
        return subCount+"";
    }

}
