/*
 * Phone state listener that copies each integer signal strength callback into its CellCollector's
 * signalStrength field and ignores cell location callbacks.
 */
package com.beldavio.food.loc;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;

final class CellSignalListener extends PhoneStateListener
{
	private CellCollector owner;
  
	CellSignalListener(CellCollector owner)
	{
		this.owner = owner;
	}
	
	public final void onCellLocationChanged(CellLocation location)
	{
	}
	
	public final void onSignalStrengthChanged(int strength)
	{
	    owner.signalStrength = strength;
	}
}
