// Stand-in for the Chartboost SDK's logging settings: the stand-in SDK logs nothing of its own.
package com.chartboost.sdk.Libraries;

public class CBLogging
{
	/**
	 * Only NONE here; Chartboost also has INTEGRATION and ALL.
	 */
	public enum Level { NONE }
}
