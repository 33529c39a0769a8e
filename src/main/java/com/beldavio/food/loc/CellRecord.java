/*
 * Holds one cell sighting and serializes it as a JSON cell tower entry, turning the stored signal
 * value into dBm. Equality compares mcc, mnc, lac and cid only, so two sightings of one cell with
 * different strengths are equal, which CellRecordList.merge relies on.
 */
package com.beldavio.food.loc;

import org.json.JSONObject;

final class CellRecord {
	private int mcc;
	private int mnc;
	private int lac;
	private int cid;
	/**
	 * Package-visible so CellRecordList.merge can compare strengths directly.
	 */
	int asu;
	
	CellRecord(int mcc, int mnc, int lac, int cid, int asu)
	{
		this.mcc = mcc;
		this.mnc = mnc;
		this.lac = lac;
		this.cid = cid;
		this.asu = asu;
	}
	
	final JSONObject toJson()
	{
		JSONObject json;
	    try
	    {
	      json = new JSONObject();
	      json.put("cell_id", this.cid);
	      json.put("location_area_code", this.lac);
	      json.put("mobile_country_code", this.mcc);
	      json.put("mobile_network_code", this.mnc);
	      // Converts asu to dBm as 2 * asu - 113, e.g. asu 20 gives -73; age is always 0.
	      json.put("signal_strength", 2 * this.asu - 113);
	      json.put("age", 0);
	    }
	    catch (Exception e)
	    {
	    	// Any failure while filling yields an empty object rather than a partial one.
	    	json = new JSONObject();
	    }
	    return json;
	}
	
	public final boolean equals(Object other)
	{
	    if ((other == null) || (!(other instanceof CellRecord)))
	      return false;
	    CellRecord record = (CellRecord)other;
	    return (record.mcc == this.mcc) && (record.mnc == this.mnc) && (record.lac == this.lac) && (record.cid == this.cid);
	}
	
	public final String toString()
	{
		StringBuilder builder = new StringBuilder();
	    builder.append(getClass().getSimpleName());
	    builder.append("[");
	    builder.append("mcc=").append(this.mcc).append(",");
	    builder.append("mnc=").append(this.mnc).append(",");
	    builder.append("lac=").append(this.lac).append(",");
	    builder.append("cid=").append(this.cid).append(",");
	    builder.append("asu=").append(this.asu).append(",");
	    builder.append("dBm=").append(2 * this.asu - 113);
	    builder.append("]");
	    return builder.toString();
	}
}
