/*
 * Handles the reserve screen's two buttons: back switches to fragment index 2, and save updates an
 * existing alarm when the navigation page is 3, otherwise saves a new one.
 */
package com.renvelor.callbunny1.googlelite;

import android.view.View;

class ReserveClickListener implements View.OnClickListener
{
	final ReserveFragment owner;
	
	ReserveClickListener ( final ReserveFragment owner )
	{
		this.owner = owner;
	}
	
	public void onClick ( final View view )
	{
		switch ( view.getId ( ) )
		{
		case R.id.btn_reserve_back:
			owner.switchFragment ( 2, false );
			break;
			
		case R.id.btn_reserve_save:
			if ( NavigationState.getInstance ( ).getPage ( ) == 3 )
			{
				owner.updateAlarm ( );
			}
			else
			{
				owner.saveAlarm ( );
			}
			break;
		}		
	}	
}
