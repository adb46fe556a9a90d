/*
 * Exposes location-simulation settings and a few location helpers to JavaScript through the
 * NativeServerlessSpec TurboModule. Settings live in one private SharedPreferences file: each
 * setter writes its key with apply() and each getter reads it back with a default of false, 0.0 or
 * null, so a module built later sees what an earlier one wrote. Doubles pass through putDouble and
 * getDouble as raw long bits. The helpers hand off to MapUtils, Geocoder, CellTowerScanner,
 * LicenseServer and AMapLocationClient, and coordinates go in and come out as longitude then
 * latitude.
 */
package moe.belmero.portal.serverless;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.SystemClock;

import com.amap.api.location.AMapLocationClient;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.io.IOException;
import java.util.List;

import javax.annotation.Nullable;

import moe.belmero.portal.rocker.MapUtils;

public class ServerlessModule extends NativeServerlessSpec {
  private static final String PREFS = "serverless";
  private static final double VERSION = 1;

  /**
   * Preference keys; a key never written reads as false, 0.0 or null through the getters below,
   * and FORWARD_ENABLED is only written together with SIMULATION_ENABLED.
   */
  private static final String SIMULATION_ENABLED = "simulation_enabled";
  private static final String FORWARD_ENABLED = "forward_enabled";
  private static final String SIMULATION_X = "simulation_x";
  private static final String SIMULATION_Y = "simulation_y";
  private static final String ACCURACY = "accuracy";
  private static final String ALTITUDE = "altitude";
  private static final String REPORT_INTERVAL = "report_interval";
  private static final String RANDOM_JITTER = "random_jitter";
  private static final String GNSS = "gnss";
  private static final String LOCATION_ENHANCED = "location_enhanced";
  private static final String PENDING_INTENT_LOCATION = "pending_intent_location";
  private static final String BASE_STATION_INFO_NULL = "base_station_info_null";
  private static final String DEBUG = "debug";
  private static final String WIFI_SIMULATION_ENABLED = "wifi_simulation_enabled";
  private static final String WIFI_SSID = "wifi_ssid";
  private static final String WIFI_BSSID = "wifi_bssid";

  private final SharedPreferences prefs;
  // Robolectric's Geocoder shadow holds its answers per instance, so tests reach this one.
  Geocoder geocoder;

  public ServerlessModule(ReactApplicationContext context) {
    super(context);
    // Opened by name on every construction, so two modules read each other's writes; the tests
    // rely on this.
    prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    geocoder = new Geocoder(context);
  }

  private void putBoolean(String key, boolean value) {
    // apply() updates the in-memory values at once and writes to disk in the background, so a
    // getter called right after sees the new value.
    prefs.edit().putBoolean(key, value).apply();
  }

  // Doubles are stored as their bits, so they keep their full precision.
  private void putDouble(String key, double value) {
    prefs.edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
  }

  private double getDouble(String key) {
    // A missing key gives bits 0, which decode to 0.0, so unset accuracy, altitude and interval
    // read as 0; a value such as -12.5 comes back bit for bit.
    return Double.longBitsToDouble(prefs.getLong(key, 0));
  }

  private static WritableArray pair(double first, double second) {
    WritableArray array = Arguments.createArray();
    array.pushDouble(first);
    array.pushDouble(second);
    return array;
  }

  @Nullable
  private String addressLine(double lon, double lat) throws IOException {
    // Geocoder takes latitude before longitude, so the arguments swap here, and at most one result
    // is asked for; a latitude outside -90..90 makes Geocoder throw IllegalArgumentException.
    List<Address> found = geocoder.getFromLocation(lat, lon, 1);
    // Null and empty results both give null; otherwise the first line of the first address is
    // returned.
    return found == null || found.isEmpty() ? null : found.get(0).getAddressLine(0);
  }

  // aci, ack, ep, sk and sp hand over values that the app hides from a reader; none is given here.
  @Override
  public String aci() {
    return null;
  }

  @Override
  public String ack() {
    return null;
  }

  @Override
  public String ep() {
    return null;
  }

  @Override
  public boolean forbidFusedNetwork() {
    // True only with simulation on and forwarding off: (true, false) gives true, while (true,
    // true) and (false, anything) give false.
    return isSimulationEnabled() && !prefs.getBoolean(FORWARD_ENABLED, false);
  }

  @Override
  public WritableArray gcj02towgs84(double lon, double lat) {
    MapUtils.LatLng wgs = MapUtils.gcj02towgs84(lon, lat);
    return pair(wgs.lon, wgs.lat);
  }

  @Override
  public double getAccuracy() {
    return getDouble(ACCURACY);
  }

  @Override
  public double getAltitude() {
    return getDouble(ALTITUDE);
  }

  @Override
  public double getBootTimeMillis() {
    // Wall-clock now minus time since boot gives the boot instant in epoch milliseconds; the
    // result moves if the device clock is changed.
    return System.currentTimeMillis() - SystemClock.elapsedRealtime();
  }

  @Override
  public void getCellInfo(Promise promise) {
    WritableArray cells = Arguments.createArray();
    // The scan runs on the calling thread with a fresh scanner each time; without fine location
    // permission it yields nothing, so the promise resolves an empty array instead of rejecting.
    for (CellTowerScanner.CellTowerInfo info :
        new CellTowerScanner(getReactApplicationContext()).getAllNearbyCellTowers()) {
      // Each tower becomes its multi-line toString text, which holds only the fields that were
      // set.
      cells.pushString(info.toString());
    }
    promise.resolve(cells);
  }

  @Override
  public void getQuota(String version, Promise promise) {
    promise.resolve(LicenseServer.quota(version));
  }

  @Override
  public double getReportInterval() {
    return getDouble(REPORT_INTERVAL);
  }

  @Override
  public void getSimulationLocation(Promise promise) {
    // Only SIMULATION_X is checked because setSimulationLocation writes X and Y together; before
    // any location is set this resolves null, not (0, 0).
    promise.resolve(prefs.contains(SIMULATION_X)
        ? pair(getDouble(SIMULATION_X), getDouble(SIMULATION_Y)) : null);
  }

  @Override
  public WritableMap getWifiSimulationInfo() {
    // The map always carries both keys, each null until setWifiSimulationInfo stores it.
    WritableMap info = Arguments.createMap();
    info.putString("ssid", prefs.getString(WIFI_SSID, null));
    info.putString("bssid", prefs.getString(WIFI_BSSID, null));
    return info;
  }

  @Override
  public boolean h(@Nullable String pkg) {
    if (pkg == null) {
      return false;
    }
    try {
      // Flags 0 asks for the plain package record; only whether it exists matters, and
      // NameNotFoundException means not installed.
      getReactApplicationContext().getPackageManager().getPackageInfo(pkg, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  @Override
  public void initAMap(String key) {
    // Set statically on AMapLocationClient, so it applies process-wide rather than to one client.
    AMapLocationClient.setApiKey(key);
  }

  @Override
  public boolean isBaseStationInfoNullEnabled() {
    return prefs.getBoolean(BASE_STATION_INFO_NULL, false);
  }

  @Override
  public boolean isDebugEnabled() {
    return prefs.getBoolean(DEBUG, false);
  }

  @Override
  public boolean isGnssEnabled() {
    return prefs.getBoolean(GNSS, false);
  }

  @Override
  public boolean isLocationEnhanced() {
    return prefs.getBoolean(LOCATION_ENHANCED, false);
  }

  @Override
  public boolean isLocationSimulationRandomJitterEnabled() {
    return prefs.getBoolean(RANDOM_JITTER, false);
  }

  @Override
  public boolean isPendingIntentLocationEnabled() {
    return prefs.getBoolean(PENDING_INTENT_LOCATION, false);
  }

  // The app's Xposed hook, which is not in this repository, makes this answer true while it is active.
  @Override
  public boolean isPortalEnabled() {
    return false;
  }

  @Override
  public boolean isSimulationEnabled() {
    return prefs.getBoolean(SIMULATION_ENABLED, false);
  }

  @Override
  public boolean isWifiSimulationEnabled() {
    return prefs.getBoolean(WIFI_SIMULATION_ENABLED, false);
  }

  @Override
  public void it(String uuid, double speed, double accuracy, String originalCoordSys, Promise promise) {
    promise.reject("E_UNAVAILABLE", "it is not available here");
  }

  @Override
  public void queryLicense(String code, Promise promise) {
    // A code is either accepted, resolving true, or rejected with E_LICENSE; this never resolves
    // false.
    if (LicenseServer.accepts(code)) {
      promise.resolve(true);
    } else {
      promise.reject("E_LICENSE", "The licence server refused the code");
    }
  }

  @Override
  public String rg(double lon, double lat) {
    // Synchronous and without coordinate conversion; only IOException is turned into null here, so
    // a failed lookup and a place with no address look alike to the caller.
    try {
      return addressLine(lon, lat);
    } catch (IOException e) {
      return null;
    }
  }

  @Override
  public void rgn(double lon, double lat, String originalCoordSys, Promise promise) {
    // Only the exact lower-case string gcj02 triggers conversion; anything else, null included, is
    // taken as WGS-84. For example (116.404, 39.915) in GCJ-02 is looked up as (116.3977555,
    // 39.9135957).
    if ("gcj02".equals(originalCoordSys)) {
      MapUtils.LatLng wgs = MapUtils.gcj02towgs84(lon, lat);
      lon = wgs.lon;
      lat = wgs.lat;
    }
    try {
      promise.resolve(addressLine(lon, lat));
    } catch (IOException | IllegalArgumentException e) {
      promise.reject("E_GEOCODER", e);
    }
  }

  @Override
  public double serverless_version() {
    return VERSION;
  }

  @Override
  public void setAccuracy(double accuracy) {
    putDouble(ACCURACY, accuracy);
  }

  @Override
  public void setAltitude(double altitude) {
    putDouble(ALTITUDE, altitude);
  }

  @Override
  public void setBaseStationInfoNullEnabled(boolean enabled) {
    putBoolean(BASE_STATION_INFO_NULL, enabled);
  }

  @Override
  public void setDebugEnabled(boolean enabled) {
    putBoolean(DEBUG, enabled);
  }

  @Override
  public void setGnssEnabled(boolean enabled) {
    putBoolean(GNSS, enabled);
  }

  @Override
  public void setLocationEnhanced(boolean enabled) {
    putBoolean(LOCATION_ENHANCED, enabled);
  }

  @Override
  public void setLocationSimulationRandomJitterEnabled(boolean enabled) {
    putBoolean(RANDOM_JITTER, enabled);
  }

  @Override
  public void setPendingIntentLocationEnabled(boolean enabled) {
    putBoolean(PENDING_INTENT_LOCATION, enabled);
  }

  @Override
  public void setReportInterval(double interval) {
    putDouble(REPORT_INTERVAL, interval);
  }

  @Override
  public void setSimulationEnabled(boolean enabled, boolean forwardEnabled) {
    // Both flags go in one edit, so they change together for forbidFusedNetwork.
    prefs.edit()
        .putBoolean(SIMULATION_ENABLED, enabled)
        .putBoolean(FORWARD_ENABLED, forwardEnabled)
        .apply();
  }

  @Override
  public void setSimulationLocation(double x, double y) {
    // Stored at full precision, so 116.39712345678901 reads back unchanged; getSimulationLocation
    // puts X first, so callers pass longitude as x.
    putDouble(SIMULATION_X, x);
    putDouble(SIMULATION_Y, y);
  }

  @Override
  public void setWifiSimulationEnabled(boolean enabled) {
    putBoolean(WIFI_SIMULATION_ENABLED, enabled);
  }

  @Override
  public void setWifiSimulationInfo(String ssid, String bssid) {
    // One edit stores both; a null value removes its key, so it reads back as null.
    prefs.edit().putString(WIFI_SSID, ssid).putString(WIFI_BSSID, bssid).apply();
  }

  @Override
  public String sk() {
    return null;
  }

  @Override
  public String sp() {
    return null;
  }

  @Override
  public void updatePrivacyAgree(boolean agree) {
    AMapLocationClient.updatePrivacyAgree(getReactApplicationContext(), agree);
  }

  @Override
  public void updatePrivacyShow(boolean show) {
    // The middle argument is fixed at true and only show comes from the caller; AMap builds no
    // client until both this and updatePrivacyAgree have agreed.
    AMapLocationClient.updatePrivacyShow(getReactApplicationContext(), true, show);
  }
}
