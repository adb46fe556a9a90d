/*
 * Converts a GCJ-02 coordinate back to WGS-84 by computing the forward WGS-84 to GCJ-02 offset at
 * the given point and subtracting it. The two private polynomial-and-sine helpers produce the raw
 * offsets, which gcj02towgs84 scales into degrees with the ellipsoid constants below. The result
 * comes back in a LatLng that holds longitude first.
 */
package moe.belmero.portal.rocker;

public class MapUtils {
    public static final double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
    /**
     * Semi-major axis in metres and squared eccentricity of the ellipsoid, used only to turn the
     * raw offsets into degrees.
     */
    public static final double a = 6378245.0;
    public static final double ee = 0.00669342162296594323;
    public static final double pi = Math.PI;

    public static LatLng gcj02towgs84(double gcjLongitude, double gcjLatitude) {
        double dLat = transformLat(gcjLongitude - 105.0, gcjLatitude - 35.0);
        double dLon = transformLon(gcjLongitude - 105.0, gcjLatitude - 35.0);
        double radLat = gcjLatitude / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Divides by the meridian radius of curvature a(1-ee)/(1-ee·sin²φ)^1.5 for latitude and by
        // the parallel radius a·cosφ/sqrt(1-ee·sin²φ) for longitude, turning the metre-scale
        // offsets into degrees.
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
        dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
        double shiftedLatitude = gcjLatitude + dLat;
        double shiftedLongitude = gcjLongitude + dLon;

        // Reflecting the shifted point about the input gives gcj - d, a one-step inverse. It is
        // approximate because the offset is taken at the GCJ point rather than at the unknown WGS
        // point.
        double wgsLatitude = gcjLatitude * 2.0 - shiftedLatitude;
        double wgsLongitude = gcjLongitude * 2.0 - shiftedLongitude;
        return new LatLng(wgsLongitude, wgsLatitude);
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }

    public static class LatLng {
        public double lon;
        public double lat;
        public LatLng(double lon, double lat) {
            this.lon = lon;
            this.lat = lat;
        }
    }
}
