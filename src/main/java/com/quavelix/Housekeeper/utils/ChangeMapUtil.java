/*
 * Both conversions go through polar form: a radius z and an angle theta, each nudged by a small
 * sine or cosine term built from X_PI. bdToGaoDe is static and takes (lat, lng), while
 * gaoDeToBaidu is an instance method taking (lng, lat), so callers must watch the argument order.
 */
package com.quavelix.Housekeeper.utils;

/**
 * Converts between Baidu (BD-09) and Gaode (GCJ-02) coordinates. Both results are {lng, lat}.
 */
public class ChangeMapUtil {
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /** BD-09 (lat, lng) to GCJ-02 {lng, lat}. */
    public static double[] bdToGaoDe(double bdLat, double bdLng) {
        // The BD-09 offsets (0.0065 on longitude, 0.006 on latitude) are removed before converting
        // to polar form; gaoDeToBaidu adds the same offsets back after converting from it.
        double x = bdLng - 0.0065;
        double y = bdLat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.cos(theta), z * Math.sin(theta)};
    }

    /** GCJ-02 (lng, lat) to BD-09 {lng, lat}. */
    public double[] gaoDeToBaidu(double gdLng, double gdLat) {
        // The corrections carry the opposite sign to those in bdToGaoDe (plus here, minus there).
        double z = Math.sqrt(gdLng * gdLng + gdLat * gdLat) + 0.00002 * Math.sin(gdLat * X_PI);
        double theta = Math.atan2(gdLat, gdLng) + 0.000003 * Math.cos(gdLng * X_PI);
        return new double[]{z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006};
    }
}
