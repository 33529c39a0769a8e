/*
 * Reads telephony state for the serving cell and its neighbours and turns it into CellRecord or
 * CellTower values keyed by country and network codes. The constructor reads network type, phone
 * type, operator, SIM and subscriber details once and logs them through describe(). startListening
 * registers a CellSignalListener that writes the latest signal strength back into signalStrength,
 * and getCellRecords attaches that value to the serving cell. getCellRecords and getCdmaCell each
 * read the cell location again, but both first run parseMccMnc, which parses mcc and mnc from the
 * operator strings read in the constructor.
 */
package com.beldavio.food.loc;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public final class CellCollector
{
  private final String tag = "LeheLocationService";
  /**
   * Package-visible so CellSignalListener can write it; it stays 0 until the first signal callback
   * after startListening, and getCellRecords copies whatever it holds at call time into the
   * serving cell record.
   */
  int signalStrength;
  private TelephonyManager telephonyManager;
  private int networkType;
  private int phoneType;
  private String networkOperator;
  private String networkOperatorName;
  private String simOperator;
  private String simOperatorName;
  private String subscriberId;
  /**
   * Set only by a successful parseMccMnc; a failed parse leaves the previous values (0 at first),
   * but callers then build no records.
   */
  private int mnc = 0;
  private int mcc = 0;
  private CellLocation cellLocation;
  /**
   * Created with this collector as owner, so callbacks update this instance; the same object goes
   * to both listen calls, which lets stopListening unregister it.
   */
  private final PhoneStateListener phoneStateListener = new CellSignalListener(this);

  /**
   * Needs a Context whose TELEPHONY_SERVICE lookup yields a TelephonyManager; the values read here
   * are never refreshed, although isGsm, isCdma, isWcdma and the deviceId line in describe() query
   * the manager on each call.
   */
  public CellCollector(Context context)
  {
    // describe() shows the cell location taken here, not a fresh one.
    this.telephonyManager = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
    this.networkType = this.telephonyManager.getNetworkType();
    this.phoneType = this.telephonyManager.getPhoneType();
    this.subscriberId = this.telephonyManager.getSubscriberId();
    this.networkOperator = this.telephonyManager.getNetworkOperator();
    this.networkOperatorName = this.telephonyManager.getNetworkOperatorName();
    this.simOperator = this.telephonyManager.getSimOperator();
    this.simOperatorName = this.telephonyManager.getSimOperatorName();
    this.cellLocation = this.telephonyManager.getCellLocation();
    Log.d(this.tag, describe());
  }

  // Falls back to the SIM operator when the network operator code is unusable
  private boolean parseMccMnc()
  {
    String operator = this.networkOperator;
    // A usable network code has exactly 5 or 6 characters; a null, empty or other-length one
    // switches to the SIM operator, which only needs at least 5 characters.
    if (TextUtils.isEmpty(operator) || (operator.length() != 5) && (operator.length() != 6))
    {
      operator = this.simOperator;
    }
    boolean parsed;
    if (!TextUtils.isEmpty(operator) && (operator.length() >= 5))
    {
      // The first three digits give the country code and the rest the network code, e.g. "46000"
      // gives mcc 460 and mnc 0, "310260" gives mcc 310 and mnc 260; a non-numeric string makes
      // parseInt throw NumberFormatException.
      this.mcc = Integer.parseInt(operator.substring(0, 3));
      this.mnc = Integer.parseInt(operator.substring(3));
      parsed = true;
    }
    else
    {
      parsed = false;
    }
    return parsed;
  }

  /**
   * Builds a multi-line debug dump from the constructor's values plus live phone-type checks; the
   * celllocation line names only the location class and stays empty when no location was captured.
   */
  public final String describe()
  {
    StringBuilder builder = new StringBuilder("TelephonyInfo");
    builder.append("[").append("\n");
    builder.append("  deviceId=").append(this.telephonyManager.getDeviceId()).append("\n");
    builder.append("  networkType=").append(this.networkType).append("\n");
    builder.append("  phoneType=").append(this.phoneType).append("\n");
    builder.append("  celllocation=");
    if ((this.cellLocation instanceof CdmaCellLocation))
    {
      builder.append("CdmaCellLocation");
    }
    else if ((this.cellLocation instanceof GsmCellLocation))
    {
      builder.append("GsmCellLocation");
    }
    else if (this.cellLocation != null)
    {
      builder.append(this.cellLocation.getClass().getSimpleName());
    }
    builder.append("\n");
    builder.append("  isGsm=").append(isGsm()).append("\n");
    builder.append("  isCdma=").append(isCdma()).append("\n");
    builder.append("  isWcdma=").append(isWcdma()).append("\n");
    builder.append("  subscriberId=").append(this.subscriberId).append("\n");
    builder.append("  networkOperator=").append(this.networkOperator).append("\n");
    builder.append("  networkOperatorName=").append(this.networkOperatorName).append("\n");
    builder.append("  simOperator=").append(this.simOperator).append("\n");
    builder.append("  simOperatorName=").append(this.simOperatorName).append("\n");
    builder.append("]").append("\n");
    return builder.toString();
  }

  final void startListening()
  {
    // Subscribes to cell location and integer signal strength callbacks; only the signal callback
    // changes state, through CellSignalListener.
    this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
  }

  final void stopListening()
  {
    // Drops all callbacks for this listener.
    this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
  }

  /**
   * Returns null unless the operator code parses and the current location is CDMA; system id,
   * network id, base station id and the base station latitude and longitude are passed to
   * CellTower as CdmaCellLocation reports them.
   */
  public final CellTower getCdmaCell()
  {
    if (parseMccMnc())
    {
      CellLocation location = this.telephonyManager.getCellLocation();
      if ((location != null) && ((location instanceof CdmaCellLocation)))
      {
        CdmaCellLocation cdmaLocation = (CdmaCellLocation)location;
        return new CellTower(this.mcc, this.mnc, cdmaLocation.getSystemId(), cdmaLocation.getNetworkId(), cdmaLocation.getBaseStationId(), cdmaLocation.getBaseStationLatitude(), cdmaLocation.getBaseStationLongitude());
      }
    }
    return null;
  }

  /**
   * Always returns a list, empty when parsing fails, the location is not GSM or the serving cid is
   * rejected. Otherwise the serving cell comes first with the listener's last signal strength,
   * then each accepted neighbour with its own RSSI, all sharing the serving cell's mcc and mnc.
   */
  public final CellRecordList getCellRecords()
  {
    CellRecordList records = new CellRecordList();
    if (parseMccMnc()) {
    	CellLocation location = this.telephonyManager.getCellLocation();
      if ((location != null) && ((location instanceof GsmCellLocation)))
      {
        GsmCellLocation gsmLocation = (GsmCellLocation)location;
        int cid = gsmLocation.getCid();
        // cids of 0 or below, or exactly 65535, are skipped; a skipped serving cell means
        // neighbours are not read at all.
        if ((cid > 0) && (cid != 65535))
        {
          records.add(new CellRecord(this.mcc, this.mnc, gsmLocation.getLac(), cid, this.signalStrength));
          List<NeighboringCellInfo> cells = this.telephonyManager.getNeighboringCellInfo();
          // A null neighbour list is treated as having no neighbours.
          if (cells != null) {
            for (NeighboringCellInfo cell : cells) {
              int neighborLac = cell.getLac();
              int neighborCid = cell.getCid();
              // Neighbours pass the same cid test as the serving cell.
              if ((neighborCid > 0) && (neighborCid != 65535))
                records.add(new CellRecord(this.mcc, this.mnc, neighborLac, neighborCid, cell.getRssi()));
            }
          }
        }
      }
    }
    return records;
  }

  /**
   * Checks the live phone type, not the phoneType field.
   */
  public final boolean isCdma()
  {
    return this.telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA;
  }

  public final boolean isGsm()
  {
    return this.telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM;
  }

  /**
   * Reads the live network type, so the result can differ from the networkType shown by
   * describe(); UMTS, HSDPA, HSUPA and HSPA return true and every other type false.
   */
  public final boolean isWcdma()
  {
    boolean flag;
    switch (this.telephonyManager.getNetworkType())
    {
    default:
      flag = false;
      break;
    case TelephonyManager.NETWORK_TYPE_UMTS:
    case TelephonyManager.NETWORK_TYPE_HSDPA:
    case TelephonyManager.NETWORK_TYPE_HSUPA:
    case TelephonyManager.NETWORK_TYPE_HSPA:
      flag = true;
      break;
    }
    return flag;
  }
}
