/*
 * Dialog click listener that does nothing when a button or item is clicked.
 */
package com.beldavio.food.manager.image;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener
{
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Do nothing
	}
}
