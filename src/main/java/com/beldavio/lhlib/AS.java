package com.beldavio.lhlib;

import android.util.Log;

import com.beldavio.food.manager.model.GeoPoint;
import com.beldavio.food.manager.image.AndroidUtils;

/**
 * Shifts a given point by an offset computed in the native "lhlib" library.
 */
public class AS {

    private static boolean nativeLoaded = true;

    private GeoPoint transformPoint(GeoPoint geoPoint) {
        GeoPoint out = new GeoPoint(0.0, 0.0);

        double[] in = new double[2];
        if (geoPoint != null) {
            in[0] = geoPoint.getLatitude();
            in[1] = geoPoint.getLongitude();

            double[] res;
            try {
                res = fo(in);
            } catch (UnsatisfiedLinkError e) {
                AndroidUtils.logError(e);
                nativeLoaded = false;
                // The zero point makes applyOffset return the input unchanged.
                return out;
            }

            if (res != null && res.length > 0) {
                out.setLatitude(res[0]);
                out.setLongitude(res[1]);
            }
        }

        return out;
    }

    /**
     * @param geoPoint the point to shift
     * @return the point shifted by the native offset, or the given point
     *         unchanged if no offset was obtained.
     */
    public final GeoPoint applyOffset(GeoPoint geoPoint) {
        GeoPoint offset = transformPoint(geoPoint);
        // A zero offset, also produced for null input or a missing library, returns the input
        // unchanged, so null in gives null out.
        if (offset.getLatitude() != 0 || offset.getLongitude() != 0) {
            double dLongitude = offset.getLongitude();
            double dLatitude = offset.getLatitude();

            // The offset is in metres: latitude uses metres per degree, longitude
            // is derived from the spherical distance at the point's latitude.
            double radian = geoPoint.getLatitude() * (Math.PI / 180);
            // Inverts the spherical law of cosines for two points at the same latitude, cos(d/R) =
            // sin²φ + cos²φ·cos Δλ, with R = 6371009 m. acos gives the size; the offset's sign the
            // direction.
            double longitude = Math.signum(dLongitude) * Math.acos((Math.cos(dLongitude / 6371009.0) - Math.pow(
                    Math.sin(radian), 2.0))
                    / Math.pow(Math.cos(radian), 2.0)) * (180 / Math.PI);

            // Uses 111132.95 metres per degree of latitude, so a 1000 m offset moves latitude by
            // about 0.009°.
            return new GeoPoint(dLatitude / 111132.95 + geoPoint.getLatitude(), longitude
                    + geoPoint.getLongitude());
        }
        return geoPoint;
    }

    public native double[] fo(double[] in);

    static {
        try {
            System.loadLibrary("lhlib");
        } catch (UnsatisfiedLinkError e) {
            Log.d("LocationHelper", "loading lhlib share library failed."); //$NON-NLS-1$
            nativeLoaded = false;
        }
    }
}
