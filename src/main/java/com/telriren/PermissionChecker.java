/*
 * Answers two runtime checks used by DeviceInfoCollector: whether this process holds a permission
 * named by a decoded string, and whether the device runs API 23 or later. Its decode follows
 * DeviceInfoCollector's scheme but with different constants.
 */
package com.telriren;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

public class PermissionChecker {

    static {
        decode("706b6e727962692e3a71737b607e647e6265240b66646272646878686a7765727e7767686671796265", 97);
        decode("7073766a617a713622696b6378667c667a7d3c137e7c7a6a7c7065737b77666f7f707e69617a7d", 121);
    }

    public static boolean hasPhoneStatePermission(Context ctx) {
        String permission = decode("7057524e455e5512064d4f475c4258425e5918244f5c5d4357405f595342545f4d4d49", 93);
        // Checks against this process's own pid and uid, so the answer reflects the calling app's
        // own grants.
        return ctx.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    // Hex string whose bytes are XOR-chained with the previous decoded byte and a key derived from n
    public static String decode(String hex, int n) {
        try {
            int len = hex.length() / 2;
            char[] chars = hex.toCharArray();
            byte[] bytes = new byte[len];
            for (int i = 0; i < len; i++) {
                bytes[i] = (byte) (("0123456789abcdef".indexOf(chars[i * 2]) << 4) | "0123456789abcdef".indexOf(chars[(i * 2) + 1]));
            }
            // The key n ^ 5 and the first-byte mask 0x11 differ from DeviceInfoCollector's, so a
            // string encoded for one decode reads differently through the other.
            byte key = (byte) (n ^ 5);
            bytes[0] = (byte) (bytes[0] ^ 0x11);
            for (int i = 1; i < len; i++) {
                bytes[i] = (byte) ((bytes[i] ^ key) ^ bytes[i - 1]);
            }
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
