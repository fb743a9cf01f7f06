/*
 * Drives Plugin_RP through the Plugin_PB_RP interface the way the host calls it, against
 * Robolectric's shadow telephony and subscription services. setUp clears the static cache, sets
 * every phone value and grants READ_PHONE_STATE, so all seven positions of the phone info list are
 * filled. The tests check the list order, that a cached list comes back until clearCache is
 * called, and that the subscription count is returned as a decimal string.
 */
package com.telriren.android.readphone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.telriren.DeviceInfoCollector;
import com.telriren.android.sdk.api.Plugin_PB_RP;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/** The three calls that the host makes, through Plugin_RP. */
@RunWith(RobolectricTestRunner.class)
public class Plugin_RPTest {

    private final Plugin_PB_RP plugin = new Plugin_RP();
    private Application app;
    private TelephonyManager tm;

    @Before
    public void setUp() {
        DeviceInfoCollector.CACHE.clear();
        app = RuntimeEnvironment.getApplication();
        tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkCountryIso("fr");
        shadowOf(tm).setNetworkOperatorName("Orange F");
        shadowOf(tm).setNetworkOperator("20801");
        shadowOf(tm).setSimOperatorName("Orange SIM");
        shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(tm).setDeviceSoftwareVersion("42");
        // With this permission the network type and software version are read;
        // DeviceInfoCollectorTest shows both empty without it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void phoneInfoReturnsTheSevenValuesInOrder() {
        // PHONE_TYPE_GSM and NETWORK_TYPE_LTE appear as their integer values 1 and 13, written as
        // strings.
        assertEquals(Arrays.asList("fr", "Orange F", "20801", "Orange SIM", "1", "13", "42"),
                plugin.getPhoneInfo(app, new HashMap<>(), tm));
    }

    @Test
    public void clearCacheLetsTheNextCallReadLiveValues() {
        plugin.getPhoneInfo(app, new HashMap<>(), tm);
        // The change comes after a list was cached, so only the call after clearCache sees "Free".
        shadowOf(tm).setNetworkOperatorName("Free");

        assertEquals("Orange F", plugin.getPhoneInfo(app, new HashMap<>(), tm).get(1));
        plugin.clearCache();
        assertEquals("Free", plugin.getPhoneInfo(app, new HashMap<>(), tm).get(1));
    }

    @Test
    public void subscriptionCountIsTheNumberOfActiveSubscriptions() {
        SubscriptionManager sm = app.getSystemService(SubscriptionManager.class);
        shadowOf(sm).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).buildSubscriptionInfo());

        // Two active subscriptions give the string "2", not a number.
        assertEquals("2", plugin.getSubscriptionCount(app));
    }
}
