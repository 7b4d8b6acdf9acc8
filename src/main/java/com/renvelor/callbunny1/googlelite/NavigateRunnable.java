/*
 * Switches the owning ReserveFragment to fragment index 2, passing false as the second argument.
 */
package com.renvelor.callbunny1.googlelite;

class NavigateRunnable implements Runnable
{
	private final ReserveFragment owner;
	
	NavigateRunnable ( final ReserveFragment owner )
	{
		this.owner = owner;
	}
	
	public void run ( )
	{
		owner.switchFragment ( 2, false );
	}
}
