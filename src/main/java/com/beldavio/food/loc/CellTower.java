/*
 * Holds one cell's identifiers and turns them into a tower entry for the location request.
 */
package com.beldavio.food.loc;

import org.json.JSONObject;

final class CellTower {
    private int mcc;
    private int mnc;
    private int systemId;
    private int networkId;
    private int baseId;
    private int baseIdSecondary;
    private int baseIdTertiary;

    CellTower(
            int mcc,
            int mnc,
            int systemId,
            int networkId,
            int baseId,
            int baseIdSecondary,
            int baseIdTertiary) {
        this.mcc = mcc;
        this.mnc = mnc;
        this.systemId = systemId;
        this.networkId = networkId;
        this.baseId = baseId;
        this.baseIdSecondary = baseIdSecondary;
        this.baseIdTertiary = baseIdTertiary;
    }

    @Override
    public final boolean equals(Object o) {
        // Two towers are equal when mcc, systemId, baseId and networkId match; mnc and the
        // secondary and tertiary ids are ignored.
        boolean result = (o != null
                && o instanceof CellTower
                && ((CellTower) o).mcc == mcc
                && ((CellTower) o).systemId == systemId
                && ((CellTower) o).baseId == baseId
                && ((CellTower) o).networkId == networkId);
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append("[");
        sb.append("mcc=").append(mcc).append(",");
        sb.append("mnc=").append(mnc).append(",");
        sb.append("sid=").append(systemId).append(",");
        sb.append("nid=").append(networkId).append(",");
        sb.append("bid=").append(baseId).append(",");
        // All three base ids print under the same bid label, in the order primary, secondary,
        // tertiary.
        sb.append("bid=").append(baseIdSecondary).append(",");
        sb.append("bid=").append(baseIdTertiary);
        sb.append("]");
        return sb.toString();
    }

    /**
     * baseId is sent as cell_id, networkId as location_area_code and systemId as
     * mobile_network_code; mnc and the two extra ids are not sent, and age is always 0. If a put
     * fails, an empty object is returned instead.
     */
    final JSONObject toJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("cell_id", baseId);
            json.put("location_area_code", networkId);
            json.put("mobile_country_code", mcc);
            json.put("mobile_network_code", systemId);
            json.put("age", 0);
        } catch (Exception ex) {
            json = new JSONObject();
        }
        return json;
    }
}
