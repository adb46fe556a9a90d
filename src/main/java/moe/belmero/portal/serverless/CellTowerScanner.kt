/*
 * Reads the cell towers the phone can see through TelephonyManager and turns each one into a flat
 * record that can print itself. getAllNearbyCellTowers checks the location permission, asks the
 * platform for its cell list, keeps only the cells marked as registered, and passes each one to
 * parseCellInfo. parseCellInfo picks a branch by the concrete CellInfo subclass and copies that
 * technology's identity and signal fields into a new CellTowerInfo. Fields that a branch does not
 * fill keep their sentinel defaults, and toString leaves those fields out. Failures are logged and
 * give an empty list or a skipped cell, never an exception to the caller.
 */
package moe.belmero.portal.serverless

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.CellIdentityNr
import android.telephony.CellInfo
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoNr
import android.telephony.CellInfoWcdma
import android.telephony.CellSignalStrengthNr
import android.telephony.TelephonyManager
import android.util.Log
import androidx.core.app.ActivityCompat

/**
 * The context is used only to look up the telephony service and to check the location permission,
 * so any Context instance will do.
 */
class CellTowerScanner(private val context: Context) {

    companion object {
        private const val TAG = "CellTowerScanner"
    }

    /**
     * One record covers every radio technology, so most fields stay unused for a given cell. Unset
     * Int fields are -1, except the signal and CDMA position fields, which are Integer.MIN_VALUE.
     * MCC and MNC are null and nci is -1L. The fields are var so parseCellInfo can fill them
     * inside apply.
     */
    data class CellTowerInfo(
        var networkType: String = "", // 网络类型：GSM, LTE, WCDMA, CDMA, NR
        var cellId: Int = -1, // 小区ID（GSM/LTE/WCDMA）
        var signalStrength: Int = Integer.MIN_VALUE, // 信号强度（dBm）
        
        // 公共字段
        var mobileCountryCode: String? = null, // 移动国家代码（MCC）
        var mobileNetworkCode: String? = null, // 移动网络代码（MNC）
        var locationAreaCode: Int = -1, // 位置区域码（LAC）
        var trackingAreaCode: Int = -1, // 跟踪区域码（LTE/NR）
        var physicalCellId: Int = -1, // 物理小区ID（PCI）
        var primaryScramblingCode: Int = -1, // 主扰码（PSC，WCDMA）
        
        // 频率相关
        var arfcn: Int = -1, // 绝对射频信道号（GSM）
        var earfcn: Int = -1, // E-UTRA绝对射频信道号（LTE）
        var uarfcn: Int = -1, // UTRA绝对射频信道号（WCDMA）
        var nrarfcn: Int = -1, // 新无线电绝对射频信道号（NR）
        var bandwidth: Int = -1, // 带宽（LTE）
        
        // 其他标识
        var bsic: Int = -1, // 基站识别码（GSM）
        var baseStationId: Int = -1, // 基站ID（CDMA）
        var networkId: Int = -1, // 网络ID（CDMA）
        var systemId: Int = -1, // 系统ID（CDMA）
        
        // 地理位置（CDMA）
        var latitude: Int = Integer.MIN_VALUE, // 纬度
        var longitude: Int = Integer.MIN_VALUE, // 经度
        
        // CDMA特有信号强度
        var cdmaDbm: Int = Integer.MIN_VALUE, // CDMA信号强度
        var evdoDbm: Int = Integer.MIN_VALUE, // EVDO信号强度
        
        // NR特有
        var nci: Long = -1L // NR小区身份
    ) {
        /**
         * Prints one "label: value" line per field that differs from its sentinel. The network
         * type is always printed, even when empty. For example, an LTE cell with ci 12345, pci 7
         * and -95 dBm prints the type, the cell ID, the PCI and the signal line. A field holding
         * Integer.MAX_VALUE is not a sentinel, so it is printed like any other value.
         */
        override fun toString(): String {
            val sb = StringBuilder()
            sb.append("网络类型: ").append(networkType).append("\n")
            
            if (cellId != -1) {
                sb.append("小区ID: ").append(cellId).append("\n")
            }
            
            if (mobileCountryCode != null) {
                sb.append("移动国家代码(MCC): ").append(mobileCountryCode).append("\n")
            }
            
            if (mobileNetworkCode != null) {
                sb.append("移动网络代码(MNC): ").append(mobileNetworkCode).append("\n")
            }
            
            if (locationAreaCode != -1) {
                sb.append("位置区域码(LAC): ").append(locationAreaCode).append("\n")
            }
            
            if (trackingAreaCode != -1) {
                sb.append("跟踪区域码(TAC): ").append(trackingAreaCode).append("\n")
            }
            
            if (physicalCellId != -1) {
                sb.append("物理小区ID(PCI): ").append(physicalCellId).append("\n")
            }
            
            if (primaryScramblingCode != -1) {
                sb.append("主扰码(PSC): ").append(primaryScramblingCode).append("\n")
            }
            
            if (arfcn != -1) {
                sb.append("绝对射频信道号(ARFCN): ").append(arfcn).append("\n")
            }
            
            if (earfcn != -1) {
                sb.append("E-UTRA绝对射频信道号(EARFCN): ").append(earfcn).append("\n")
            }
            
            if (uarfcn != -1) {
                sb.append("UTRA绝对射频信道号(UARFCN): ").append(uarfcn).append("\n")
            }
            
            if (nrarfcn != -1) {
                sb.append("新无线电绝对射频信道号(NRARFCN): ").append(nrarfcn).append("\n")
            }
            
            // Bandwidth is the only numeric field printed with a kHz unit; the signal fields use
            // dBm.
            if (bandwidth != -1) {
                sb.append("带宽: ").append(bandwidth).append(" kHz\n")
            }
            
            if (bsic != -1) {
                sb.append("基站识别码(BSIC): ").append(bsic).append("\n")
            }
            
            if (baseStationId != -1) {
                sb.append("基站ID: ").append(baseStationId).append("\n")
            }
            
            if (networkId != -1) {
                sb.append("网络ID: ").append(networkId).append("\n")
            }
            
            if (systemId != -1) {
                sb.append("系统ID: ").append(systemId).append("\n")
            }
            
            if (latitude != Integer.MIN_VALUE) {
                sb.append("纬度: ").append(latitude).append("\n")
            }
            
            if (longitude != Integer.MIN_VALUE) {
                sb.append("经度: ").append(longitude).append("\n")
            }
            
            // This check comes after the CDMA position fields, so the generic signal line prints
            // below any latitude and longitude lines.
            if (signalStrength != Integer.MIN_VALUE) {
                sb.append("信号强度: ").append(signalStrength).append(" dBm\n")
            }
            
            if (cdmaDbm != Integer.MIN_VALUE) {
                sb.append("CDMA信号强度: ").append(cdmaDbm).append(" dBm\n")
            }
            
            if (evdoDbm != Integer.MIN_VALUE) {
                sb.append("EVDO信号强度: ").append(evdoDbm).append(" dBm\n")
            }
            
            if (nci != -1L) {
                sb.append("NR小区身份(NCI): ").append(nci).append("\n")
            }
            
            return sb.toString()
        }

        /**
         * Overwrites the code only when the value is positive and not Integer.MAX_VALUE; otherwise
         * the earlier value, null at first, stays. The MAX_VALUE test is needed because MAX_VALUE
         * also passes mcc > 0. Example: 460 stores "460", while 0 or -1 leaves the field
         * unchanged.
         */
        fun setMobileCountryCode(mcc: Int) {
            if (mcc != Integer.MAX_VALUE && mcc > 0) {
                this.mobileCountryCode = mcc.toString()
            }
        }
        
        /**
         * Same guard as for MCC. Int.toString drops leading zeros, so a network code of 1 is
         * stored as "1".
         */
        fun setMobileNetworkCode(mnc: Int) {
            if (mnc != Integer.MAX_VALUE && mnc > 0) {
                this.mobileNetworkCode = mnc.toString()
            }
        }
    }

    /**
     * Returns a new list on every call. The list is empty if the permission is missing, if the
     * platform reports no cells, or if an exception is thrown before any cell is added. If an
     * exception is thrown partway through the loop, the cells already added are still returned.
     */
    fun getAllNearbyCellTowers(): List<CellTowerInfo> {
        val cellTowerList = mutableListOf<CellTowerInfo>()
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        // 检查权限
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The method returns before allCellInfo is called, so no SecurityException is raised
            // for the missing permission.
            Log.e(TAG, "缺少ACCESS_FINE_LOCATION权限，无法获取基站信息")
            return cellTowerList
        }

        try {
            // 获取所有基站信息
            val cellInfoList = telephonyManager.allCellInfo
            // allCellInfo can return null as well as an empty list, and both are treated as "no
            // cells".
            if (cellInfoList.isNullOrEmpty()) {
                Log.w(TAG, "未检测到基站信息")
                return cellTowerList
            }

            // 解析每个基站
            for (cellInfo in cellInfoList) {
                // Only cells the device reports as registered are parsed; neighbouring cells that
                // are not registered are dropped here.
                if (cellInfo.isRegistered) {
                    val towerInfo = parseCellInfo(cellInfo)
                    // parseCellInfo returns null for unsupported cell types and for parse errors,
                    // and those cells are skipped quietly.
                    towerInfo?.let { cellTowerList.add(it) }
                }
            }
        } catch (e: SecurityException) {
            // SecurityException is caught on its own so that a permission failure at call time
            // gets its own log message. Both catch blocks fall through to return whatever was
            // gathered.
            Log.e(TAG, "安全异常：权限不足", e)
        } catch (e: Exception) {
            Log.e(TAG, "获取基站信息时发生异常", e)
        }

        return cellTowerList
    }

    /**
     * Fills a new record through one branch per subclass, using Kotlin smart casts. It returns
     * null either when the type matches no branch or when any getter throws, so a half-filled
     * record never escapes.
     */
    private fun parseCellInfo(cellInfo: CellInfo): CellTowerInfo? {
        val towerInfo = CellTowerInfo()

        try {
            // GSM, LTE, WCDMA and CDMA are matched first. NR sits in the else branch because
            // CellInfoNr exists only from API 29, and the SDK check must run before the class is
            // referenced.
            when (cellInfo) {
                is CellInfoGsm -> {
                    val gsm = cellInfo.cellIdentity
                    val cellSignalStrength = cellInfo.cellSignalStrength
                    
                    towerInfo.apply {
                        networkType = "GSM"
                        // The raw cid is stored as reported, with no sentinel check.
                        cellId = gsm.cid
                        
                        // 根据版本选择合适的MCC和MNC获取方法
                        val mcc = gsm.mcc
                        // The int getters return Integer.MAX_VALUE (CellInfo.UNAVAILABLE) when the
                        // code is unknown, so on P and later the string getter is tried next, and
                        // before P the field stays null. The string getter can return null too.
                        if (mcc != Integer.MAX_VALUE) {
                            mobileCountryCode = mcc.toString()
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            mobileCountryCode = gsm.mccString
                        } else {
                            // This branch sets null explicitly, so the result does not depend on
                            // the record's default.
                            mobileCountryCode = null
                        }
                        
                        val mnc = gsm.mnc
                        if (mnc != Integer.MAX_VALUE) {
                            mobileNetworkCode = mnc.toString()
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            mobileNetworkCode = gsm.mncString
                        } else {
                            mobileNetworkCode = null
                        }
                        
                        locationAreaCode = gsm.lac
                        // The generic dbm from the signal object is used for GSM, LTE and WCDMA
                        // alike.
                        signalStrength = cellSignalStrength.dbm
                        
                        // Android P及以上版本特有属性
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            // Below API P these getters are not called, so arfcn and bsic stay -1
                            // and are left out of toString.
                            arfcn = gsm.arfcn
                            bsic = gsm.bsic
                        }
                    }
                }

                is CellInfoLte -> {
                    val lte = cellInfo.cellIdentity
                    val cellSignalStrength = cellInfo.cellSignalStrength
                    
                    towerInfo.apply {
                        networkType = "LTE"
                        // LTE uses ci as its cell ID and has no LAC; location is carried by the
                        // TAC set below.
                        cellId = lte.ci
                        
                        // 根据版本选择合适的MCC和MNC获取方法
                        val mcc = lte.mcc
                        if (mcc != Integer.MAX_VALUE) {
                            mobileCountryCode = mcc.toString()
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            mobileCountryCode = lte.mccString
                        } else {
                            mobileCountryCode = null
                        }
                        
                        val mnc = lte.mnc
                        if (mnc != Integer.MAX_VALUE) {
                            mobileNetworkCode = mnc.toString()
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            mobileNetworkCode = lte.mncString
                        } else {
                            mobileNetworkCode = null
                        }
                        
                        // LTE fills PCI and TAC instead of LAC, so toString prints TAC and PCI
                        // lines for LTE cells but no LAC line.
                        physicalCellId = lte.pci
                        trackingAreaCode = lte.tac
                        signalStrength = cellSignalStrength.dbm
                        
                        // Android P及以上版本特有属性
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            earfcn = lte.earfcn
                            // Below API P, earfcn and bandwidth stay -1 and are not printed.
                            bandwidth = lte.bandwidth
                        }
                    }
                }

                is CellInfoWcdma -> {
                    val wcdma = cellInfo.cellIdentity
                    val cellSignalStrength = cellInfo.cellSignalStrength
                    
                    towerInfo.apply {
                        networkType = "WCDMA"
                        cellId = wcdma.cid
                        
                        // 根据版本选择合适的MCC和MNC获取方法
                        val mcc = wcdma.mcc
                        if (mcc != Integer.MAX_VALUE) {
                            mobileCountryCode = mcc.toString()
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            mobileCountryCode = wcdma.mccString
                        } else {
                            mobileCountryCode = null
                        }
                        
                        val mnc = wcdma.mnc
                        if (mnc != Integer.MAX_VALUE) {
                            mobileNetworkCode = mnc.toString()
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            mobileNetworkCode = wcdma.mncString
                        } else {
                            mobileNetworkCode = null
                        }
                        
                        locationAreaCode = wcdma.lac
                        // The primary scrambling code is the WCDMA counterpart of the LTE PCI and
                        // is stored only in this branch.
                        primaryScramblingCode = wcdma.psc
                        signalStrength = cellSignalStrength.dbm
                        
                        // Android P及以上版本特有属性
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            // Only uarfcn is version-gated for WCDMA; LAC and PSC are read on all
                            // versions.
                            uarfcn = wcdma.uarfcn
                        }
                    }
                }

                is CellInfoCdma -> {
                    val cdma = cellInfo.cellIdentity
                    val cellSignalStrength = cellInfo.cellSignalStrength
                    
                    towerInfo.apply {
                        // This branch sets no cellId, MCC, MNC or signalStrength, so those keep
                        // their sentinels. The CDMA and EVDO dBm lines replace the generic signal
                        // line.
                        networkType = "CDMA"
                        // CDMA使用不同的标识方式
                        baseStationId = cdma.basestationId
                        networkId = cdma.networkId
                        systemId = cdma.systemId
                        // Latitude and longitude are stored as the raw integers the platform
                        // returns, not as converted degrees.
                        latitude = cdma.latitude
                        longitude = cdma.longitude
                        
                        cdmaDbm = cellSignalStrength.cdmaDbm
                        evdoDbm = cellSignalStrength.evdoDbm
                    }
                }

                else -> {
                    // 检查是否是5G NR小区（API 29+）
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cellInfo is CellInfoNr) {
                        // The casts are needed because CellInfoNr declares its identity and signal
                        // getters with the base CellIdentity and CellSignalStrength types.
                        val nr = cellInfo.cellIdentity as CellIdentityNr
                        val cellSignalStrength = cellInfo.cellSignalStrength as CellSignalStrengthNr
                        
                        towerInfo.apply {
                            networkType = "NR"
                            // The NR cell identity is held in a Long because its range is wider
                            // than Int.
                            nci = nr.nci
                            // NR offers only the string MCC and MNC getters, so there is no
                            // Integer.MAX_VALUE fallback here as in the other branches.
                            mobileCountryCode = nr.mccString
                            mobileNetworkCode = nr.mncString
                            physicalCellId = nr.pci
                            trackingAreaCode = nr.tac
                            nrarfcn = nr.nrarfcn
                            // For NR, signalStrength holds the CSI RSRP value and not a generic
                            // dbm reading, so its meaning differs from the other branches.
                            signalStrength = cellSignalStrength.csiRsrp
                        }
                    } else {
                        // This branch is reached by cell types with no branch above, and by NR
                        // cells below API 29.
                        Log.d(TAG, "不支持的基站类型: ${cellInfo.javaClass.simpleName}")
                        return null
                    }
                }
            }
            
            // Reached only after a branch has filled the record; the else branch that logs the
            // type returns null before this point.
            return towerInfo
        } catch (e: Exception) {
            // Any getter failure inside a branch discards the whole record, so the caller skips
            // this cell and goes on with the rest.
            Log.e(TAG, "解析基站信息时发生异常", e)
            return null
        }
    }
}
