/*
 * Stand-in for the app store's licence server, which cannot be had here. It always refuses:
 * every check answers a refusal code, never 1.
 */
package com.skt.arm.aidl;

public class RefusingArmService extends IArmService.Stub {
	/** The code of a refused check. */
	public static final int REFUSED = -268435452;

	@Override
	public int executeArm(String aid) {
		return REFUSED;
	}
}
