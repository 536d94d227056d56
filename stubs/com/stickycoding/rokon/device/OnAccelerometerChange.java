/* Stand-in for the rokon 2D engine: what hears the accelerometer. */
package com.stickycoding.rokon.device;

public interface OnAccelerometerChange {
	void onAccelerometerChange(float x, float y, float z);

	void onShake(float intensity);
}
