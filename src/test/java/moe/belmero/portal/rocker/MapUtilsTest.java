/*
 * Checks MapUtils.gcj02towgs84 on one point to within 1e-7 degrees, the same expectations
 * ServerlessModuleTest uses.
 */
package moe.belmero.portal.rocker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MapUtilsTest {
  @Test
  public void gcj02towgs84ShiftsBeijingBackToWgs84() {
    MapUtils.LatLng wgs = MapUtils.gcj02towgs84(116.404, 39.915);
    assertEquals(116.3977555, wgs.lon, 1e-7);
    assertEquals(39.9135957, wgs.lat, 1e-7);
  }
}
