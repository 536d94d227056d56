/*
 * Stand-in for the rokon 2D engine: hands the device's accelerometer readings to one listener,
 * and a shake when the acceleration strays from gravity by more than half of it.
 */
package com.stickycoding.rokon.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.stickycoding.rokon.RokonActivity;

public class Accelerometer {
	private static OnAccelerometerChange onChange;
	private static final SensorEventListener listener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {
			float x = event.values[0], y = event.values[1], z = event.values[2];
			float intensity = Math.abs((float) Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH);
			onChange.onAccelerometerChange(x, y, z);
			if (intensity > SensorManager.GRAVITY_EARTH / 2)
				onChange.onShake(intensity);
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	private static SensorManager sensorManager() {
		return (SensorManager) RokonActivity.getCurrent().getSystemService(Context.SENSOR_SERVICE);
	}

	public static void startListening(OnAccelerometerChange onAccelerometerChange) {
		onChange = onAccelerometerChange;
		SensorManager manager = sensorManager();
		manager.registerListener(listener, manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	public static void stopListening() {
		sensorManager().unregisterListener(listener);
	}
}
