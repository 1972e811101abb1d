// Stand-in for the Chartboost SDK's error model: the one reason that the stand-in SDK gives.
package com.chartboost.sdk.Model;

public class CBError
{
	/**
	 * Only NO_AD_FOUND here; Chartboost reports more reasons.
	 */
	public enum CBImpressionError { NO_AD_FOUND }
}
