/*
 * Feeds a fixed set of cells through Robolectric's TelephonyManager shadow into CellTowerScanner
 * and checks which cells come back and how their fields land in CellTowerInfo. Two further tests
 * use CellTowerInfo alone: which fields toString prints and which codes its setters ignore. Fine
 * location permission is granted per test, so a test that grants nothing sees the scanner's empty
 * result.
 */
package moe.belmero.portal.serverless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.CellIdentityCdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.TelephonyManager;
import java.util.Arrays;
import java.util.List;
import moe.belmero.portal.serverless.CellTowerScanner.CellTowerInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellIdentityNrBuilder;
import org.robolectric.shadows.CellIdentityWcdmaBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellInfoNrBuilder;
import org.robolectric.shadows.CellInfoWcdmaBuilder;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.CellSignalStrengthNrBuilder;
import org.robolectric.shadows.CellSignalStrengthWcdmaBuilder;

@RunWith(RobolectricTestRunner.class)
public class CellTowerScannerTest {
  private final Application application = RuntimeEnvironment.getApplication();

  /** One registered cell of each type and one LTE neighbour, as the modem would report them. */
  private static List<CellInfo> cells() {
    // Order matters to the first test: registered LTE, LTE neighbour, GSM, WCDMA, CDMA, NR. The
    // CDMA cell uses constructors: network id 1, system id 13824, base station 5000, longitude
    // 1000000, latitude 500000, then CDMA dBm -80 and EV-DO dBm -85.
    return Arrays.asList(
        CellInfoLteBuilder.newBuilder().setRegistered(true)
            .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("460").setMnc("11")
                .setCi(123456).setPci(301).setTac(4660).setEarfcn(1850).setBandwidth(20000).build())
            .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).build())
            .build(),
        CellInfoLteBuilder.newBuilder().setRegistered(false)
            .setCellIdentity(CellIdentityLteBuilder.newBuilder().setCi(999).build()).build(),
        CellInfoGsmBuilder.newBuilder().setRegistered(true)
            .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setMcc("460").setMnc("01")
                .setCid(2345).setLac(100).setArfcn(60).setBsic(5).build())
            .setCellSignalStrength(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-75).build())
            .build(),
        CellInfoWcdmaBuilder.newBuilder().setRegistered(true)
            .setCellIdentity(CellIdentityWcdmaBuilder.newBuilder().setMcc("460").setMnc("01")
                .setCid(987654).setLac(200).setPsc(150).setUarfcn(10700).build())
            .setCellSignalStrength(CellSignalStrengthWcdmaBuilder.newBuilder().setRscp(-90).build())
            .build(),
        new CellInfoCdma(CellInfo.CONNECTION_PRIMARY_SERVING, true, 0L,
            new CellIdentityCdma(1, 13824, 5000, 1000000, 500000, null, null),
            new CellSignalStrengthCdma(-80, -10, -85, -10, 5)),
        CellInfoNrBuilder.newBuilder().setRegistered(true)
            .setCellIdentity(CellIdentityNrBuilder.newBuilder().setMcc("460").setMnc("00")
                .setNci(12345678901L).setPci(500).setTac(70000).setNrarfcn(627264).build())
            .setCellSignalStrength(CellSignalStrengthNrBuilder.newBuilder().setCsiRsrp(-100).build())
            .build());
  }

  private List<CellTowerInfo> scan() {
    // The cell list is set afresh before every scan and each scan uses a new scanner, so tests
    // share no results.
    shadowOf(application.getSystemService(TelephonyManager.class)).setAllCellInfo(cells());
    return new CellTowerScanner(application).getAllNearbyCellTowers();
  }

  @Test
  public void registeredCellsComeBackWithTheirTypesFieldsAndNeighboursAreSkipped() {
    // Granted before scanning; without it the scanner returns nothing, as the next test shows.
    shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    List<CellTowerInfo> towers = scan();
    // Six cells in, five out: the unregistered LTE neighbour is dropped and the rest keep their
    // input order.
    assertEquals(5, towers.size());

    CellTowerInfo lte = towers.get(0);
    assertEquals("LTE", lte.getNetworkType());
    assertEquals(123456, lte.getCellId());
    assertEquals("460", lte.getMobileCountryCode());
    assertEquals("11", lte.getMobileNetworkCode());
    assertEquals(301, lte.getPhysicalCellId());
    assertEquals(4660, lte.getTrackingAreaCode());
    assertEquals(1850, lte.getEarfcn());
    assertEquals(20000, lte.getBandwidth());
    assertEquals(-95, lte.getSignalStrength());

    CellTowerInfo gsm = towers.get(1);
    assertEquals("GSM", gsm.getNetworkType());
    assertEquals(2345, gsm.getCellId());
    // Set as "01" but expected as "1", while NR's "00" below keeps its zero, so GSM's network code
    // passes through a number on the way.
    assertEquals("1", gsm.getMobileNetworkCode());
    assertEquals(100, gsm.getLocationAreaCode());
    assertEquals(60, gsm.getArfcn());
    assertEquals(5, gsm.getBsic());
    assertEquals(-75, gsm.getSignalStrength());

    CellTowerInfo wcdma = towers.get(2);
    assertEquals("WCDMA", wcdma.getNetworkType());
    assertEquals(987654, wcdma.getCellId());
    assertEquals(200, wcdma.getLocationAreaCode());
    assertEquals(150, wcdma.getPrimaryScramblingCode());
    assertEquals(10700, wcdma.getUarfcn());
    assertEquals(-90, wcdma.getSignalStrength());

    CellTowerInfo cdma = towers.get(3);
    assertEquals("CDMA", cdma.getNetworkType());
    assertEquals(5000, cdma.getBaseStationId());
    assertEquals(1, cdma.getNetworkId());
    assertEquals(13824, cdma.getSystemId());
    assertEquals(500000, cdma.getLatitude());
    assertEquals(1000000, cdma.getLongitude());
    assertEquals(-80, cdma.getCdmaDbm());
    assertEquals(-85, cdma.getEvdoDbm());
    // CDMA has no cell id, country code or generic signal strength, so these stay at their
    // defaults of -1, null and Integer.MIN_VALUE; its strengths come through the CDMA and EV-DO
    // dBm fields instead.
    assertEquals(-1, cdma.getCellId());
    assertNull(cdma.getMobileCountryCode());
    assertEquals(Integer.MIN_VALUE, cdma.getSignalStrength());

    CellTowerInfo nr = towers.get(4);
    assertEquals("NR", nr.getNetworkType());
    // 12345678901 is beyond int range, so the NCI is held as a long.
    assertEquals(12345678901L, nr.getNci());
    assertEquals("460", nr.getMobileCountryCode());
    assertEquals("00", nr.getMobileNetworkCode());
    assertEquals(500, nr.getPhysicalCellId());
    assertEquals(70000, nr.getTrackingAreaCode());
    assertEquals(627264, nr.getNrarfcn());
    assertEquals(-100, nr.getSignalStrength());
  }

  @Test
  public void withoutFineLocationPermissionTheListIsEmpty() {
    // No permission is granted here, so even with cells set the scan returns an empty list rather
    // than throwing.
    assertTrue(scan().isEmpty());
  }

  @Test
  public void toStringPrintsOnlyFieldsThatDifferFromTheirDefaults() {
    // A bare CellTowerInfo prints only the network type once it is set; each further field moved
    // off its default adds one labelled line ending in a newline, with kHz for bandwidth and dBm
    // for signal strength.
    CellTowerInfo info = new CellTowerInfo();
    info.setNetworkType("LTE");
    assertEquals("网络类型: LTE\n", info.toString());
    info.setCellId(7);
    info.setBandwidth(20000);
    info.setSignalStrength(-90);
    info.setNci(5L);
    assertEquals("网络类型: LTE\n小区ID: 7\n带宽: 20000 kHz\n信号强度: -90 dBm\nNR小区身份(NCI): 5\n",
        info.toString());
  }

  @Test
  public void codeSettersKeepThePreviousValueForZeroNegativesAndMaxValue() {
    CellTowerInfo info = new CellTowerInfo();
    // Zero is ignored even when nothing was set before, so the code stays null.
    info.setMobileCountryCode(0);
    assertNull(info.getMobileCountryCode());
    info.setMobileCountryCode(460);
    info.setMobileNetworkCode(11);
    // 0, -1 and Integer.MAX_VALUE, the platform's unavailable marker, are each skipped, leaving
    // 460 and 11 in place.
    for (int invalid : new int[] {0, -1, Integer.MAX_VALUE}) {
      info.setMobileCountryCode(invalid);
      info.setMobileNetworkCode(invalid);
    }
    assertEquals("460", info.getMobileCountryCode());
    assertEquals("11", info.getMobileNetworkCode());
  }
}
