/*
 * One Wi-Fi access point sighting, built from a scan result or from raw values and written out as
 * a JSON wifi entry. compareTo orders stronger signals first, and equality depends on the MAC
 * address alone.
 */
package com.beldavio.food.loc;

import android.net.wifi.ScanResult;

import org.json.JSONObject;

final class WifiRecord implements Comparable
{
  private String macAddress;
  private int signalLevel;
  private String ssid;

  WifiRecord(ScanResult result)
  {
    this.macAddress = result.BSSID;
    this.signalLevel = result.level;
    this.ssid = result.SSID;
  }

  WifiRecord(String macAddress, int signalLevel, String ssid)
  {
    this.macAddress = macAddress;
    this.signalLevel = signalLevel;
    this.ssid = ssid;
  }

  final JSONObject toJson()
  {
    JSONObject json;
    try
    {
      json = new JSONObject();
      json.put("mac_address", this.macAddress);
      json.put("signal_strength", this.signalLevel);
      json.put("ssid", this.ssid);
      // signal_strength is the scan level as given; age is always 0.
      json.put("age", 0);
    }
    catch (Exception e)
    {
    	json = new JSONObject();
    }
    return json;
  }

  /**
   * Subtracts this level from the other's, so sorting puts the strongest first, e.g. this -40
   * against other -70 gives -70 - (-40) = -30 and the -40 record comes first; a non-WifiRecord
   * argument throws ClassCastException.
   */
  public final int compareTo(Object other)
  {
    return ((WifiRecord)other).signalLevel - this.signalLevel;
  }

  public final boolean equals(Object other)
  {
    if ((other == null) || (!(other instanceof WifiRecord)))
      return false;
    WifiRecord record = (WifiRecord)other;
    // A record with a null MAC is never equal to anything, itself included; SSID and level are
    // ignored.
    return (record.macAddress != null) && (this.macAddress != null) && (record.macAddress.equals(this.macAddress));
  }

  public final String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append(getClass().getSimpleName());
    builder.append("[");
    builder.append("mac=").append(this.macAddress).append(",");
    builder.append("ssid=").append(this.ssid).append(",");
    builder.append("dBm=").append(this.signalLevel);
    builder.append("]");
    return builder.toString();
  }
}
