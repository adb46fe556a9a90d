/*
 * Declares the JavaScript-facing contract of a React Native module registered as "Serverless" and
 * leaves every behaviour to a concrete subclass. Methods marked isBlockingSynchronousMethod run on
 * the JavaScript caller's thread and hand their value straight back, so implementations must
 * return quickly. The rest are asynchronous and either settle a Promise or return nothing. Most
 * settings pair an asynchronous setter with a synchronous getter or is-method, so a read issued
 * right after a set may see the old value until the queued setter has run.
 */
package moe.belmero.portal.serverless;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class NativeServerlessSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * Module name that JavaScript uses to look the module up; getName returns it, so renaming it
   * breaks that lookup.
   */
  public static final String NAME = "Serverless";

  public NativeServerlessSpec(ReactApplicationContext context) {
    super(context);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract String aci();

  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract String ack();

  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract String ep();

  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract boolean forbidFusedNetwork();

  /**
   * Takes longitude then latitude and returns the converted pair as a JavaScript array whose
   * element order the implementation decides.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract WritableArray gcj02towgs84(double lon, double lat);

  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract double getAccuracy();

  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract double getAltitude();

  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract double getBootTimeMillis();

  /**
   * Asynchronous: results or failures reach JavaScript only through the promise, which should be
   * settled once, or the awaiting caller never completes.
   */
  @ReactMethod
  public abstract void getCellInfo(Promise promise);

  @ReactMethod
  public abstract void getQuota(String version, Promise promise);

  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract double getReportInterval();

  @ReactMethod
  public abstract void getSimulationLocation(Promise promise);

  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract WritableMap getWifiSimulationInfo();

  /**
   * Accepts a null package name from JavaScript, so implementations need to handle that case
   * rather than assume a string.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract boolean h(@Nullable String pkg);

  /**
   * Returns void without a promise, so JavaScript gets no signal of when or whether initialisation
   * finished.
   */
  @ReactMethod
  public abstract void initAMap(String key);

  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract boolean isBaseStationInfoNullEnabled();

  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract boolean isDebugEnabled();

  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract boolean isGnssEnabled();

  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract boolean isLocationEnhanced();

  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract boolean isLocationSimulationRandomJitterEnabled();

  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract boolean isPendingIntentLocationEnabled();

  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract boolean isPortalEnabled();

  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract boolean isSimulationEnabled();

  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract boolean isWifiSimulationEnabled();

  /**
   * Takes a coordinate-system name as a string, as rgn below does; the accepted values are fixed
   * by the implementation, not by this spec.
   */
  @ReactMethod
  public abstract void it(String uuid, double speed, double accuracy, String originalCoordSys, Promise promise);

  @ReactMethod
  public abstract void queryLicense(String code, Promise promise);

  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract String rg(double lon, double lat);

  @ReactMethod
  public abstract void rgn(double lon, double lat, String originalCoordSys, Promise promise);

  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract double serverless_version();

  @ReactMethod
  public abstract void setAccuracy(double accuracy);

  @ReactMethod
  public abstract void setAltitude(double altitude);

  @ReactMethod
  public abstract void setBaseStationInfoNullEnabled(boolean enabled);

  @ReactMethod
  public abstract void setDebugEnabled(boolean enabled);

  @ReactMethod
  public abstract void setGnssEnabled(boolean enabled);

  @ReactMethod
  public abstract void setLocationEnhanced(boolean enabled);

  @ReactMethod
  public abstract void setLocationSimulationRandomJitterEnabled(boolean enabled);

  @ReactMethod
  public abstract void setPendingIntentLocationEnabled(boolean enabled);

  @ReactMethod
  public abstract void setReportInterval(double interval);

  /**
   * Both flags arrive in one call, so JavaScript cannot change one without restating the other.
   */
  @ReactMethod
  public abstract void setSimulationEnabled(boolean enabled, boolean forwardEnabled);

  @ReactMethod
  public abstract void setSimulationLocation(double x, double y);

  @ReactMethod
  public abstract void setWifiSimulationEnabled(boolean enabled);

  @ReactMethod
  public abstract void setWifiSimulationInfo(String ssid, String bssid);

  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract String sk();

  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract String sp();

  @ReactMethod
  public abstract void updatePrivacyAgree(boolean agree);

  @ReactMethod
  public abstract void updatePrivacyShow(boolean show);
}
