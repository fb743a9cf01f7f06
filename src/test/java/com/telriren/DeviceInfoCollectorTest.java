/*
 * Checks, on Robolectric's shadow telephony service, the seven-value list that
 * DeviceInfoCollector.collectDeviceInfo builds: which positions stay empty without
 * READ_PHONE_STATE or a ready SIM, and how content provider rows replace the phone's operator name
 * and code for each slot. setUp empties the static CACHE and sets known phone values before each
 * test, so no test can see a list cached by another. SlotRows answers the collector's provider
 * query by the slot number in its first selection argument, and gives a row only for slots the
 * test has put.
 */
package com.telriren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;

/** The rules that phone info rests on. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoCollectorTest {

    private Application app;
    private TelephonyManager tm;

    @Before
    public void setUp() {
        // CACHE is static and outlives each test; without this, collecting would return a list
        // built earlier instead of reading this test's shadow values.
        DeviceInfoCollector.CACHE.clear();
        app = RuntimeEnvironment.getApplication();
        tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Every value is set, so a test can tell the phone's own value, such as "26201", from one
        // taken from a provider row.
        shadowOf(tm).setNetworkCountryIso("de");
        shadowOf(tm).setNetworkOperatorName("Telekom");
        shadowOf(tm).setNetworkOperator("26201");
        shadowOf(tm).setSimOperatorName("Telekom SIM");
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(tm).setDeviceSoftwareVersion("7");
    }

    /**
     * Tests read positions: 0 country, 1 operator name, 2 operator code, 3 SIM operator name, 5
     * network type and 6 software version.
     */
    private List<?> collect() {
        return DeviceInfoCollector.collectDeviceInfo(app, tm);
    }

    @Test
    public void withoutPhoneStatePermissionNetworkTypeAndSoftwareVersionStayEmpty() {
        // No permission is granted in this class, so positions 5 and 6 are empty strings even
        // though setUp gives both a value.
        List<?> info = collect();
        assertEquals("", info.get(5));
        assertEquals("", info.get(6));
    }

    @Test
    public void simOperatorNameStaysEmptyWhenSimIsNotReady() {
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("", collect().get(3));
    }

    @Test
    public void providerRowReplacesOperatorNameAndCode() {
        SlotRows rows = new SlotRows();
        // From here every provider query goes to rows, whose setQuery picks the row for the
        // queried slot.
        shadowOf(app.getContentResolver()).setCursor(rows);

        // Values follow the projection order; 262 and 123 are joined into the code "262123", and
        // "Congstar" replaces "Telekom".
        rows.put(0, new Object[]{7, 0, "Congstar", 262, 123});
        List<?> info = collect();
        assertEquals("Congstar", info.get(1));
        assertEquals("262123", info.get(2));

        // A row whose id is 0 is no row: the phone's own values stay.
        DeviceInfoCollector.CACHE.clear();
        // Without the clear above, the cached "Congstar" list would come back and the checks below
        // would say nothing about the id.
        rows.put(0, new Object[]{0, 0, "Congstar", 262, 123});
        info = collect();
        assertEquals("Telekom", info.get(1));
        assertEquals("26201", info.get(2));
    }

    @Test
    public void twoSlotPhoneJoinsAValueForEachSlot() {
        shadowOf(tm).setPhoneCount(2);
        SlotRows rows = new SlotRows();
        rows.put(0, new Object[]{3, 0, "Vodafone", 262, 102});
        rows.put(1, new Object[]{4, 1, "O2", 262, 107});
        shadowOf(app.getContentResolver()).setCursor(rows);

        List<?> info = collect();
        // Expected values are built with joinValues itself, so the test fixes which slot gives
        // which value but not how they are joined; only slot 0 gives a country, so slot 1 is null.
        assertEquals(DeviceInfoCollector.joinValues("de", null), info.get(0));
        assertEquals(DeviceInfoCollector.joinValues("Vodafone", "O2"), info.get(1));
        assertEquals(DeviceInfoCollector.joinValues("262102", "262107"), info.get(2));
    }

    /** Provider rows by slot, each value in the column order that the query asks for. */
    private static class SlotRows extends BaseCursor {
        /**
         * Keyed by the slot as a string because the query passes the slot in selectionArgs[0].
         */
        private final Map<String, Object[]> bySlot = new HashMap<>();
        private Cursor cursor;

        void put(int slot, Object[] row) {
            bySlot.put(String.valueOf(slot), row);
        }

        /**
         * Robolectric's content resolver calls setQuery with each query's arguments; a new
         * MatrixCursor is built every time so each query sees only its own slot's row.
         */
        @Override
        public void setQuery(Uri uri, String[] projection, String selection, String[] selectionArgs,
                             String sortOrder) {
            MatrixCursor matrix = new MatrixCursor(projection);
            Object[] row = bySlot.get(selectionArgs[0]);
            // A slot with no row gives an empty cursor, so moveToFirst returns false.
            if (row != null) {
                matrix.addRow(row);
            }
            cursor = matrix;
        }

        /**
         * These overrides forward to the cursor from the latest setQuery, so a query has to have
         * run first.
         */
        @Override
        public boolean moveToFirst() {
            return cursor.moveToFirst();
        }

        @Override
        public int getColumnIndex(String columnName) {
            return cursor.getColumnIndex(columnName);
        }

        @Override
        public int getInt(int columnIndex) {
            return cursor.getInt(columnIndex);
        }

        @Override
        public String getString(int columnIndex) {
            return cursor.getString(columnIndex);
        }

        @Override
        public void close() {
            cursor.close();
        }
    }
}
