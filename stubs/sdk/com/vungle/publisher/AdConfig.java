// Stand-in for the Vungle SDK's play settings. The stand-in has no player to show the texts in, so
// it keeps none of them.
package com.vungle.publisher;

public class AdConfig
{
	/**
	 * Keeps nothing here; Vungle applies these settings to the next play.
	 */
	public void setIncentivized( boolean incentivized ) {}
	public void setIncentivizedCancelDialogTitle( String title ) {}
	public void setIncentivizedCancelDialogBodyText( String bodyText ) {}
	public void setIncentivizedCancelDialogCloseButtonText( String closeButtonText ) {}
	public void setIncentivizedCancelDialogKeepWatchingButtonText( String keepWatchingButtonText ) {}
}
