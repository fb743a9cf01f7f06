/*
 * Runs the three interface methods in the order the host uses them and prints each result on
 * Robolectric's shadow phone, where only operator name, country, SIM name and the permission are
 * set; unset values print whatever the shadow returns by default. It asserts nothing, so it fails
 * only if a call throws.
 */
package com.telriren.android.readphone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.telriren.android.sdk.api.Plugin_PB_RP;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the host SDK's part on Robolectric's phone: loads the plug-in and calls its three methods.
 * Run it with: mvn test -Dtest=ReadPhoneExample
 */
@RunWith(RobolectricTestRunner.class)
public class ReadPhoneExample {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkOperatorName("Example Mobile");
        shadowOf(tm).setNetworkCountryIso("gb");
        shadowOf(tm).setSimOperatorName("Example SIM");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        Plugin_PB_RP plugin = new Plugin_RP();
        System.out.println("getPhoneInfo: " + plugin.getPhoneInfo(app, new HashMap<>(), tm));
        System.out.println("getSubscriptionCount: " + plugin.getSubscriptionCount(app));
        // The list printed above is now cached; clearing it keeps it from reaching later tests
        // that share the static cache.
        plugin.clearCache();
        System.out.println("clearCache: done");
    }
}
