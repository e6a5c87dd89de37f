// Stand-in helper shared by the location SDKs' stand-ins (AMap, Tencent): the device position from system properties.
package deviceposition;

/**
 * The device position: the system properties lediaotong.lat / lediaotong.lng (defaults 29.5630,
 * 106.5516), read anew at each call.
 */
public final class DevicePosition {

    private DevicePosition() {
    }

    public static double latitude() {
        return readDouble("lediaotong.lat", 29.5630);
    }

    public static double longitude() {
        return readDouble("lediaotong.lng", 106.5516);
    }

    /** The system property {@code key}, or {@code def} when it is not set. */
    public static String property(String key, String def) {
        String value = System.getProperty(key);
        return value == null ? def : value;
    }

    private static double readDouble(String key, double def) {
        String value = System.getProperty(key);
        if (value == null || value.trim().isEmpty()) {
            return def;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
