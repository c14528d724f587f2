package cn.com.talvevo.assp.ias.sdk;

/**
 * Helpers shared by the SDK messages.
 */
public class Util {

    /**
     * True when value is null, empty or only whitespace.
     */
    public static boolean isNull(String value) {
        return value == null || value.trim().length() == 0;
    }
}
