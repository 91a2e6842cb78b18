/*
 * Classifies strings by length alone: exactly 36 characters counts as a UUID, and 20 or more
 * counts as a fingerprint.
 */
package com.bravaza.languish.util;

public class UUIDCheck {
    public static final int GUID_SIZE = 36;
    public static final int MIN_FINGERPRINT_SIZE = 20;

    public static boolean isUUID(String uuid)  {
        if (uuid==null || uuid.isEmpty() || uuid.length()!= GUID_SIZE) return false; else return true;
    }

    public static boolean isFingerprint(String uuid) {
        // There is no upper limit, so any string that passes isUUID also passes here.
        if (uuid==null || uuid.isEmpty() || uuid.length()< MIN_FINGERPRINT_SIZE) return false; else return true;
    }
}
