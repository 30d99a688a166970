package security;

import java.io.File;

/**
 * Checks that the device is not rooted: no su binary in the usual places.
 */
public class SecurityChecker {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su"};

    public static boolean isSafe() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return false;
            }
        }
        return true;
    }
}
