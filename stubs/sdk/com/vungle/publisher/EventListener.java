// Stand-in for the Vungle SDK's event listener: the events that the game handles.
package com.vungle.publisher;

public interface EventListener
{
	void onAdStart();
	void onAdEnd( boolean wasCallToActionClicked );
	void onAdUnavailable( String reason );
	void onAdPlayableChanged( boolean isAdPlayable );
	void onVideoView( boolean isCompletedView, int watchedMillis, int videoDurationMillis );
}
