/*
 * Gathers telephony details into a seven-entry list. It tries up to three reflective multi-SIM
 * sources, each giving per-slot values joined into one string. If none of them works, it reads
 * single values from the TelephonyManager. readSimSlotInfo pulls slot rows from a content
 * provider, and their ids, display names and operator codes take precedence over reflective reads.
 * Values fetched from the TelephonyManager are stored in the static CACHE under FIELD_NAMES keys
 * and reused by every later call. Method names, keys, provider strings and sentinels all pass
 * through decode, and collectDeviceInfo is the entry point.
 */
package com.telriren;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceInfoCollector {

    /**
     * Entries 0 to 5 serve both as names of int-argument methods invoked reflectively and as CACHE
     * keys. Entry 6 is only a map key, and entry 7 is only the cache key for the phone count.
     * Their order fixes the order of collectDeviceInfo's result list.
     */
    public static final String[] FIELD_NAMES;

    /**
     * Lives for the process and is never cleared here, so a stored value is returned by every
     * later call instead of a fresh query. Null string results are not stored, so those are
     * queried again next time.
     */
    public static final ConcurrentHashMap CACHE;

    static {
        decode("4134312d263d3671612a32322e233c3a2c6c5825013f020a32322e233c3a2c0f1734343d392c", 112);
        decode("43121c5d5d161f13160b0f105b440f17170b06191f0949642f17170b06191f092a321111181c092923", 85);
        CACHE = new ConcurrentHashMap();
        FIELD_NAMES = new String[]{
            decode("472f3c17063c2e35303405013736372b261d1731", 102),
            decode("4742517a6b5143585d59647f555753555b5d7c6f4c48", 11),
            decode("470d1e35241e0c1712162b301a181c1a1412", 68),
            decode("474d5e68754b6d705a585c5a545273604347", 4),
            decode("47190a3f231c1a102a36120e", 80),
            decode("4764775c4d77657e7b7f594b6f73", 45),
            decode("47190a2b3a0804111d2d271209180d080c28280c1a011d1a", 80),
            decode("477a695c407f79735e54626362", 51),
        };
    }

    /**
     * Only the first matching row is read. Returns null when there is no row, no id column, an id
     * of 0 or less, or any error. The result's subId holds the row id, not the slot argument.
     * A missing name column gives "", and a missing code column gives 0.
     */
    public static SimSlotInfo readSimSlotInfo(int slot, Context ctx) {
        Uri uri = Uri.parse(decode("43505d464d574612495c074d555549445b5d4b0a004658585b5455", 23));
        Cursor cursor = null;
        try {
            ContentResolver resolver = ctx.getContentResolver();
            // Filters rows by the slot number passed as the single selection argument; the
            // projection and selection text are decoded strings.
            cursor = resolver.query(uri, new String[]{decode("7f1229", 111), decode("53110f393d06", 64), decode("437263706b7c675d417f7c78", 59), decode("4d010f", 68), decode("4d404e", 8)}, decode("53233d0b0f347d242426", 114), new String[]{String.valueOf(slot)}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int idIdx = cursor.getColumnIndex(decode("7f360d", 75));
            if (idIdx < 0) {
                return null;
            }
            int id = cursor.getInt(idIdx);
            int nameIdx = cursor.getColumnIndex(decode("431e0f1c07100b312d131014", 87));
            String displayName = nameIdx >= 0 ? cursor.getString(nameIdx) : "";
            int mccIdx = cursor.getColumnIndex(decode("4d717f", 52));
            int mcc = mccIdx >= 0 ? cursor.getInt(mccIdx) : 0;
            int mncIdx = cursor.getColumnIndex(decode("4d5f51", 23));
            int mnc = mncIdx >= 0 ? cursor.getInt(mncIdx) : 0;
            // Joins mcc with mnc formatted by a decoded pattern under Locale.US, so the digits
            // stay ASCII whatever the device locale. With both columns missing, the code begins
            // with 0.
            String operatorCode = mcc + String.format(Locale.US, decode("05392e7a", 103), new Object[]{Integer.valueOf(mnc)});
            if (id <= 0) {
                return null;
            }
            return new SimSlotInfo(id, displayName, operatorCode);
        } catch (Throwable ignored) {
            return null;
        } finally {
            // Runs on every return path, including the early nulls and the catch, so the cursor is
            // always closed.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns seven entries in FIELD_NAMES order 0 to 6. The first six come from the first source
     * that succeeds, and the software version is read last on every path. An entry is null when
     * the TelephonyManager returned null for it.
     */
    public static ArrayList collectDeviceInfo(Context ctx, TelephonyManager tm) {
        HashMap info = new HashMap();
        boolean success = false;

        try {
            // First source: a class loaded by a decoded name and built from the Context. A missing
            // class or a failing constructor is swallowed and leaves success false.
            Class smClass = Class.forName(decode("43626c2d2d666f63667b7f602b347f67677b76696f7939145f67677b76696f795a426161686c795953", 37));
            Object smObj = smClass.getConstructor(Context.class).newInstance(ctx);
            info = collectFromReflection(ctx, tm, smObj, smClass);
            // collectFromReflection puts an entry for each of FIELD_NAMES 0 to 5 whenever it
            // returns, so this test passes unless it threw.
            if (info.size() > 0) {
                success = true;
            }
        } catch (Exception ignored) {
        }

        // The second source runs only on API 23 or later and only when the device reports at least
        // two phones; a count of 1, for example, skips straight to the third source. The count is
        // cached, so getPhoneCount runs once per process while the key is non-empty.
        if (!success && PermissionChecker.isMarshmallowOrLater()) {
            boolean hasMultiSim;
            String countKey = FIELD_NAMES[7];
            if (CACHE.containsKey(countKey) && !TextUtils.isEmpty(countKey)) {
                hasMultiSim = ((Integer) CACHE.get(countKey)).intValue() >= 2;
            } else {
                int phoneCount = tm.getPhoneCount();
                CACHE.put(countKey, Integer.valueOf(phoneCount));
                hasMultiSim = phoneCount >= 2;
            }
            if (hasMultiSim) {
                // Here the TelephonyManager itself is the reflective target, and its runtime class
                // is searched for the per-slot methods.
                info = collectFromReflection(ctx, tm, tm, tm.getClass());
                if (info.size() > 0) {
                    success = true;
                }
            }
        }

        if (!success) {
            try {
                // Third source: a system service looked up by a decoded name or, when that is
                // null, the result of a static no-argument method on the loaded class. Only
                // ClassNotFoundException is caught around this block.
                Class utilClass = Class.forName(decode("411e1b070c171c5b4b001818040916100646720f2b15282018180409161006253d1e1e171306", 90));
                Object utilObj = ctx.getSystemService(decode("50617e7872434b67637d", 50));
                if (utilObj == null) {
                    try {
                        utilObj = utilClass.getDeclaredMethod(decode("477d6e4f5e7c786b6667", 52), new Class[0]).invoke(null, new Object[0]);
                    } catch (Throwable ignored) {
                    }
                }
                // If both lookups gave null, each instance-method call inside invokeReflective
                // fails and yields its sentinel, so every slot-0 value falls back to the
                // TelephonyManager.
                info = collectFromReflection(ctx, tm, utilObj, utilClass);
                if (info.size() > 0) {
                    success = true;
                }
            } catch (ClassNotFoundException ignored) {
            }
        }

        // No multi-SIM source worked: read the default TelephonyManager values
        if (!success) {
            // On this single-slot path the values are plain, not the joined pairs the reflective
            // sources produce, and each comes from the cache when present.
            info = new HashMap();
            SimSlotInfo slot0 = readSimSlotInfo(0, ctx);

            String key = FIELD_NAMES[0];
            String networkCountry = null;
            // The cache is used only under a non-empty key; with an empty decoded key, every call
            // queries the TelephonyManager afresh.
            if (CACHE.containsKey(key) && !TextUtils.isEmpty(key)) {
                networkCountry = (String) CACHE.get(key);
            } else {
                networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null) {
                    CACHE.put(key, networkCountry);
                }
            }
            info.put(FIELD_NAMES[0], networkCountry);

            String operatorName;
            String operatorCode;
            // A provider row for slot 0 supplies both operator fields from its display name and
            // mcc+mnc code, and in that case neither field is cached.
            if (slot0 != null) {
                operatorName = slot0.displayName;
                operatorCode = slot0.operatorCode;
            } else {
                key = FIELD_NAMES[1];
                if (CACHE.containsKey(key) && !TextUtils.isEmpty(key)) {
                    operatorName = (String) CACHE.get(key);
                } else {
                    operatorName = tm.getNetworkOperatorName();
                    if (operatorName != null) {
                        CACHE.put(key, operatorName);
                    }
                }
                key = FIELD_NAMES[2];
                if (CACHE.containsKey(key) && !TextUtils.isEmpty(key)) {
                    operatorCode = (String) CACHE.get(key);
                } else {
                    operatorCode = tm.getNetworkOperator();
                    if (operatorCode != null) {
                        CACHE.put(key, operatorCode);
                    }
                }
            }
            info.put(FIELD_NAMES[1], operatorName);
            info.put(FIELD_NAMES[2], operatorCode);

            String simOperator = "";
            // In any state but ready, the SIM operator stays ""
            // and nothing is cached.
            if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                key = FIELD_NAMES[3];
                if (CACHE.containsKey(key) && !TextUtils.isEmpty(key)) {
                    simOperator = (String) CACHE.get(key);
                } else {
                    simOperator = tm.getSimOperatorName();
                    if (simOperator != null) {
                        CACHE.put(key, simOperator);
                    }
                }
            }
            info.put(FIELD_NAMES[3], simOperator);

            key = FIELD_NAMES[4];
            // The phone type is always cached because it is an int. It goes into the map as its
            // decimal text, so 1 becomes "1".
            int phoneType = -1;
            if (CACHE.containsKey(key) && !TextUtils.isEmpty(key)) {
                phoneType = ((Integer) CACHE.get(key)).intValue();
            } else {
                phoneType = tm.getPhoneType();
                CACHE.put(key, Integer.valueOf(phoneType));
            }
            info.put(FIELD_NAMES[4], phoneType + "");

            String networkType = "";
            // Without phone-state permission the network type is "" and nothing is cached. Any
            // error from getNetworkType counts as 0, and that 0 is cached.
            if (PermissionChecker.hasPhoneStatePermission(ctx)) {
                key = FIELD_NAMES[5];
                if (CACHE.containsKey(key) && !TextUtils.isEmpty(key)) {
                    networkType = String.valueOf(CACHE.get(key));
                } else {
                    int netType = 0;
                    try {
                        netType = tm.getNetworkType();
                    } catch (Throwable ignored) {
                        netType = 0;
                    }
                    CACHE.put(key, Integer.valueOf(netType));
                    networkType = String.valueOf(netType);
                }
            }
            info.put(FIELD_NAMES[5], networkType);
        }

        // Read fresh on every call, never cached, and only with phone-state permission. A failure
        // gives "", while a null return is stored as null.
        String softwareVersion = "";
        if (PermissionChecker.hasPhoneStatePermission(ctx)) {
            try {
                softwareVersion = tm.getDeviceSoftwareVersion();
            } catch (Throwable ignored) {
                softwareVersion = "";
            }
        }
        info.put(FIELD_NAMES[6], softwareVersion);

        // A key absent from info yields null in its position.
        ArrayList result = new ArrayList();
        result.add(info.get(FIELD_NAMES[0]));
        result.add(info.get(FIELD_NAMES[1]));
        result.add(info.get(FIELD_NAMES[2]));
        result.add(info.get(FIELD_NAMES[3]));
        result.add(info.get(FIELD_NAMES[4]));
        result.add(info.get(FIELD_NAMES[5]));
        result.add(info.get(FIELD_NAMES[6]));
        return result;
    }

    // Reads per-slot values through the given manager object, joining slot 0 and slot 1 results
    public static HashMap collectFromReflection(Context ctx, TelephonyManager tm, Object manager, Class clazz) {
        // Always fills FIELD_NAMES 0 to 5 with joinValues pairs. A slot-0 sentinel falls back to a
        // cached TelephonyManager value, while slot-1 values have no fallback.
        HashMap info = new HashMap();

        if (decode("437a7435357e777b7e636778332c677f7f636e717761210c477f7f636e717761425a7979707461414b", 61).equals(clazz.getName()) && PermissionChecker.isMarshmallowOrLater()) {
            tm.getClass();
        }

        // Sub ids come from the provider row ids, and with no row the calls use 0 for slot 0 and 1
        // for slot 1. For example, rows with ids 3 and 4 make the reflective calls pass 3 and 4.
        SimSlotInfo slot0 = readSimSlotInfo(0, ctx);
        SimSlotInfo slot1 = readSimSlotInfo(1, ctx);
        int subId0 = slot0 != null ? slot0.subId : 0;
        int subId1 = slot1 != null ? slot1.subId : 1;

        String country0 = invokeReflective(manager, clazz, FIELD_NAMES[0], new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(subId0)});
        // For a one-byte input, decode never applies the key derived from n. So every decode("0d",
        // n) in this class yields the same sentinel that invokeReflective and joinValues produce.
        String nullVal = decode("0d", 61);
        // Only this slot-0 check also treats "" as missing; the later fields test for the sentinel
        // alone.
        if (nullVal.equals(country0) || "".equals(country0)) {
            String key = FIELD_NAMES[0];
            if (CACHE.containsKey(key) && !TextUtils.isEmpty(key)) {
                country0 = (String) CACHE.get(key);
            } else {
                country0 = tm.getNetworkCountryIso();
                if (country0 != null) {
                    CACHE.put(key, country0);
                }
            }
        }
        // Slot 1 gets no fallback: a sentinel or "" goes straight to joinValues, which turns ""
        // into the sentinel.
        String country1 = invokeReflective(manager, clazz, FIELD_NAMES[0], new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(subId1)});
        info.put(FIELD_NAMES[0], joinValues(country0, country1));

        String opName0;
        // The provider display name takes precedence over the reflective call even when it is "",
        // which joinValues then turns into the sentinel.
        if (slot0 != null) {
            opName0 = slot0.displayName;
        } else {
            opName0 = invokeReflective(manager, clazz, FIELD_NAMES[1], new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(subId0)});
        }
        if (decode("0d", 43).equals(opName0)) {
            String key = FIELD_NAMES[1];
            if (CACHE.containsKey(key) && !TextUtils.isEmpty(key)) {
                opName0 = (String) CACHE.get(key);
            } else {
                opName0 = tm.getNetworkOperatorName();
                if (opName0 != null) {
                    CACHE.put(key, opName0);
                }
            }
        }
        // Slot 1's name and code come only from its provider row; without a row they are "" and
        // join as the sentinel.
        String opName1 = "";
        if (slot1 != null) {
            opName1 = slot1.displayName;
        }
        info.put(FIELD_NAMES[1], joinValues(opName0, opName1));

        String opCode0;
        if (slot0 != null) {
            opCode0 = slot0.operatorCode;
        } else {
            opCode0 = invokeReflective(manager, clazz, FIELD_NAMES[2], new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(subId0)});
        }
        if (decode("0d", 23).equals(opCode0)) {
            String key = FIELD_NAMES[2];
            if (CACHE.containsKey(key) && !TextUtils.isEmpty(key)) {
                opCode0 = (String) CACHE.get(key);
            } else {
                opCode0 = tm.getNetworkOperator();
                if (opCode0 != null) {
                    CACHE.put(key, opCode0);
                }
            }
        }
        String opCode1 = "";
        if (slot1 != null) {
            opCode1 = slot1.operatorCode;
        }
        info.put(FIELD_NAMES[2], joinValues(opCode0, opCode1));

        // SIM operator names are requested with the literal slot indices 0 and 1, not the provider
        // sub ids.
        String simOp0 = invokeReflective(manager, clazz, FIELD_NAMES[3], new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(0)});
        if (decode("0d", 40).equals(simOp0)) {
            String key = FIELD_NAMES[3];
            if (CACHE.containsKey(key) && !TextUtils.isEmpty(key)) {
                simOp0 = (String) CACHE.get(key);
            } else {
                simOp0 = tm.getSimOperatorName();
                if (simOp0 != null) {
                    CACHE.put(key, simOp0);
                }
            }
        }
        String simOp1 = invokeReflective(manager, clazz, FIELD_NAMES[3], new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(1)});
        info.put(FIELD_NAMES[3], joinValues(simOp0, simOp1));

        String phoneType0 = invokeReflective(manager, clazz, FIELD_NAMES[4], new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(subId0)});
        if (decode("0d", 55).equals(phoneType0)) {
            String key = FIELD_NAMES[4];
            Object typeObj = null;
            if (CACHE.containsKey(key) && !TextUtils.isEmpty(key)) {
                typeObj = CACHE.get(key);
            } else {
                typeObj = Integer.valueOf(tm.getPhoneType());
                CACHE.put(key, typeObj);
            }
            // The cached or fresh phone type is turned into text by string concatenation, matching
            // the form of the reflective results.
            phoneType0 = typeObj + "";
        }
        String phoneType1 = invokeReflective(manager, clazz, FIELD_NAMES[4], new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(subId1)});
        info.put(FIELD_NAMES[4], joinValues(phoneType0, phoneType1));

        String netType0 = "";
        String netType1 = "";
        // Without phone-state permission both network types stay "", so the joined value is
        // sentinel, separator, sentinel.
        if (PermissionChecker.hasPhoneStatePermission(ctx)) {
            netType0 = invokeReflective(manager, clazz, FIELD_NAMES[5], new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(subId0)});
            if (decode("0d", 92).equals(netType0)) {
                String key = FIELD_NAMES[5];
                Object netObj = null;
                if (CACHE.containsKey(key) && !TextUtils.isEmpty(key)) {
                    netObj = CACHE.get(key);
                } else {
                    int netVal = 0;
                    try {
                        netVal = tm.getNetworkType();
                    } catch (Throwable ignored) {
                        netVal = 0;
                    }
                    netObj = Integer.valueOf(netVal);
                    CACHE.put(key, netObj);
                }
                netType0 = netObj + "";
            }
            netType1 = invokeReflective(manager, clazz, FIELD_NAMES[5], new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(subId1)});
        }
        info.put(FIELD_NAMES[5], joinValues(netType0, netType1));
        return info;
    }

    /**
     * getDeclaredMethod finds only methods declared on clazz itself, not inherited ones. A null
     * result or any Throwable gives the sentinel, and a result whose text is empty gives "".
     * Otherwise the method returns the result's toString, and obj may be null only when the method
     * is static.
     */
    public static String invokeReflective(Object obj, Class clazz, String method, Class[] paramTypes, Object... args) {
        try {
            Object result = clazz.getDeclaredMethod(method, paramTypes).invoke(obj, args);
            if (result == null) {
                return decode("0d", 118);
            }
            return TextUtils.isEmpty(result.toString()) ? "" : result.toString();
        } catch (Throwable ignored) {
            return decode("0d", 102);
        }
    }

    /**
     * A null or "" on either side becomes the sentinel before the two are joined with a one-byte
     * separator string. For example, joinValues("a", null) gives "a", the separator, then the
     * sentinel.
     */
    public static String joinValues(String a, String b) {
        if (a == null || "".equals(a)) {
            a = decode("0d", 28);
        }
        if (b == null || "".equals(b)) {
            b = decode("0d", 23);
        }
        return a + decode("0c", 63) + b;
    }

    // Hex string whose bytes are XOR-chained with the previous decoded byte and a key derived from n
    public static String decode(String hex, int n) {
        try {
            // Odd-length input drops its last character, and only lowercase hex digits are
            // recognized. Empty input makes the access to bytes[0] fail, and the catch turns that
            // into "".
            int len = hex.length() / 2;
            char[] chars = hex.toCharArray();
            byte[] bytes = new byte[len];
            for (int i = 0; i < len; i++) {
                bytes[i] = (byte) (("0123456789abcdef".indexOf(chars[i * 2]) << 4) | "0123456789abcdef".indexOf(chars[(i * 2) + 1]));
            }
            // For example, with hex "2a05" and n = 0x4b, the key is 0. Byte 0 becomes 0x2a ^ 0x20
            // = 0x0a, and byte 1 becomes 0x05 ^ 0 ^ 0x0a = 0x0f. Each byte is XORed with the
            // already decoded previous byte.
            byte key = (byte) (n ^ 0x4b);
            bytes[0] = (byte) (bytes[0] ^ 0x20);
            for (int i = 1; i < len; i++) {
                bytes[i] = (byte) ((bytes[i] ^ key) ^ bytes[i - 1]);
            }
            // The catch also covers the checked UnsupportedEncodingException this constructor
            // declares.
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
