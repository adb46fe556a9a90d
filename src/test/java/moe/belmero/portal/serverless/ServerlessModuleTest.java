/*
 * Builds ServerlessModule through ServerlessPackage under Robolectric, with Arguments replaced by
 * Java-only arrays and maps, and checks each group of methods against the platform shadows:
 * preferences read back by a second module, reverse geocoding through a seeded Geocoder shadow,
 * cell scanning with and without permission, and the AMap privacy gate. Promises are Mockito mocks
 * whose resolved value is captured.
 */
package moe.belmero.portal.serverless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.telephony.TelephonyManager;

import com.amap.api.location.AMapLocationClient;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.Collections;
import java.util.Locale;

import moe.belmero.portal.rocker.MapUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellInfoLteBuilder;

@RunWith(RobolectricTestRunner.class)
public class ServerlessModuleTest {
  private final Application application = RuntimeEnvironment.getApplication();
  private MockedStatic<Arguments> arguments;

  @Before
  public void standInForArguments() {
    // Mockito allows one static mock of a class per thread, so each test opens its own here and
    // closeArguments must release it.
    arguments = ServerlessHostExample.javaOnlyArguments();
  }

  @After
  public void closeArguments() {
    arguments.close();
  }

  private ServerlessModule load() {
    return ServerlessHostExample.load(application);
  }

  private static Object resolved(Promise promise) {
    ArgumentCaptor<Object> value = ArgumentCaptor.forClass(Object.class);
    // Fails unless resolve was called exactly once, then returns the captured value for checking.
    verify(promise).resolve(value.capture());
    return value.getValue();
  }

  @Test
  public void packageDescribesTheTurboModuleAndMakesNoOther() {
    ServerlessPackage serverlessPackage = new ServerlessPackage();
    assertTrue(serverlessPackage.getReactModuleInfoProvider().getReactModuleInfos()
        .get(NativeServerlessSpec.NAME).isTurboModule());
    // A null context is fine because an unknown name returns before the context is used.
    assertNull(serverlessPackage.getModule("Other", null));
  }

  @Test
  public void gcj02towgs84ReturnsLonThenLat() {
    ReadableArray wgs = load().gcj02towgs84(116.404, 39.915);
    assertEquals(116.3977555, wgs.getDouble(0), 1e-7);
    assertEquals(39.9135957, wgs.getDouble(1), 1e-7);
  }

  @Test
  public void getCellInfoResolvesEachServingCellAsText() {
    shadowOf(application.getSystemService(TelephonyManager.class))
        .setAllCellInfo(Collections.singletonList(CellInfoLteBuilder.newBuilder().setRegistered(true).build()));
    Promise denied = mock(Promise.class);
    // Cells are set but permission is not yet granted, so the first call resolves an empty array.
    load().getCellInfo(denied);
    assertEquals(0, ((ReadableArray) resolved(denied)).size());

    shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    Promise granted = mock(Promise.class);
    load().getCellInfo(granted);
    ReadableArray cells = (ReadableArray) resolved(granted);
    assertEquals(1, cells.size());
    // Compared with the scanner's own text so the test does not fix the toString format.
    assertEquals(new CellTowerScanner(application).getAllNearbyCellTowers().get(0).toString(), cells.getString(0));
  }

  @Test
  public void simulationForbidsFusedNetworkOnlyWithoutForwardingAndKeepsItsLocation() {
    ServerlessModule module = load();
    Promise before = mock(Promise.class);
    module.getSimulationLocation(before);
    assertNull(resolved(before));
    assertFalse(module.forbidFusedNetwork());

    // Fused network is forbidden only with simulation on and forwarding off.
    module.setSimulationEnabled(true, false);
    assertTrue(module.isSimulationEnabled());
    assertTrue(module.forbidFusedNetwork());
    module.setSimulationEnabled(true, true);
    assertFalse(module.forbidFusedNetwork());
    module.setSimulationEnabled(false, false);
    assertFalse(module.forbidFusedNetwork());

    module.setSimulationLocation(116.39712345678901, 39.90987654321098);
    Promise after = mock(Promise.class);
    module.getSimulationLocation(after);
    ReadableArray location = (ReadableArray) resolved(after);
    // A delta of 0 demands the exact double, which holds because the value is stored as raw long
    // bits.
    assertEquals(116.39712345678901, location.getDouble(0), 0);
    assertEquals(39.90987654321098, location.getDouble(1), 0);
  }

  @Test
  public void settingsAreReadBackByANewModule() {
    ServerlessModule first = load();
    assertEquals(0, first.getAccuracy(), 0);
    assertFalse(first.isGnssEnabled());
    assertNull(first.getWifiSimulationInfo().getString("ssid"));

    first.setAccuracy(3.141592653589793);
    first.setAltitude(-12.5);
    first.setReportInterval(1000);
    first.setLocationSimulationRandomJitterEnabled(true);
    first.setGnssEnabled(true);
    first.setLocationEnhanced(true);
    first.setPendingIntentLocationEnabled(true);
    first.setBaseStationInfoNullEnabled(true);
    first.setDebugEnabled(true);
    first.setWifiSimulationEnabled(true);
    first.setWifiSimulationInfo("office", "00:11:22:33:44:55");

    // The second module opens the same preferences file, so everything the first wrote reads back,
    // 3.141592653589793 included to the last digit.
    ServerlessModule second = load();
    assertEquals(3.141592653589793, second.getAccuracy(), 0);
    assertEquals(-12.5, second.getAltitude(), 0);
    assertEquals(1000, second.getReportInterval(), 0);
    assertTrue(second.isLocationSimulationRandomJitterEnabled());
    assertTrue(second.isGnssEnabled());
    assertTrue(second.isLocationEnhanced());
    assertTrue(second.isPendingIntentLocationEnabled());
    assertTrue(second.isBaseStationInfoNullEnabled());
    assertTrue(second.isDebugEnabled());
    assertTrue(second.isWifiSimulationEnabled());
    ReadableMap wifi = second.getWifiSimulationInfo();
    assertEquals("office", wifi.getString("ssid"));
    assertEquals("00:11:22:33:44:55", wifi.getString("bssid"));
  }

  @Test
  public void reverseGeocodingGivesTheFirstAddressLineAndConvertsGcj02First() throws Exception {
    ServerlessModule module = load();
    // The shadow has no addresses yet, so the first lookup gives null.
    assertNull(module.rg(116.404, 39.915));

    Address address = new Address(Locale.CHINA);
    address.setAddressLine(0, "Tiananmen, Beijing");
    shadowOf(module.geocoder).setFromLocation(Collections.singletonList(address));
    // The address is seeded before spying, and the spy replaces the field so verify can see the
    // arguments the module passes.
    Geocoder geocoder = spy(module.geocoder);
    module.geocoder = geocoder;
    assertEquals("Tiananmen, Beijing", module.rg(116.404, 39.915));

    Promise promise = mock(Promise.class);
    module.rgn(116.404, 39.915, "gcj02", promise);
    assertEquals("Tiananmen, Beijing", resolved(promise));
    MapUtils.LatLng wgs = MapUtils.gcj02towgs84(116.404, 39.915);
    // Geocoder must get the converted point, latitude first, with a limit of one result.
    verify(geocoder).getFromLocation(wgs.lat, wgs.lon, 1);

    Promise invalid = mock(Promise.class);
    // Latitude 100 is out of range, so Geocoder throws IllegalArgumentException and rgn rejects.
    module.rgn(116.404, 100, "wgs84", invalid);
    verify(invalid).reject(eq("E_GEOCODER"), any(Throwable.class));
  }

  @Test
  public void aMapRefusesAClientUntilBothPrivacyCallsAgree() throws Exception {
    ServerlessModule module = load();
    // Before both privacy calls AMap refuses to construct a client; the test passes if the final
    // constructor does not throw.
    assertThrows(Exception.class, () -> new AMapLocationClient(application));
    module.updatePrivacyShow(true);
    module.updatePrivacyAgree(true);
    new AMapLocationClient(application);
  }

  @Test
  public void licenceServerRefusesTheCodeAndGrantsNoQuota() {
    ServerlessModule module = load();
    Promise license = mock(Promise.class);
    module.queryLicense("ANY-CODE", license);
    // The licence server here refuses every code, so the promise is rejected rather than resolved
    // false.
    verify(license).reject(eq("E_LICENSE"), anyString());
    Promise quota = mock(Promise.class);
    module.getQuota("1", quota);
    // The quota is resolved as a boxed int, which equals 0 here.
    assertEquals(0, resolved(quota));
  }

  @Test
  public void hTellsWhetherAPackageIsInstalled() {
    ServerlessModule module = load();
    // The test's own package is known to Robolectric's PackageManager, while the made-up name and
    // null both give false.
    assertTrue(module.h(application.getPackageName()));
    assertFalse(module.h("com.example.missing"));
    assertFalse(module.h(null));
  }
}
