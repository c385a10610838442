/*
 * Tracks device orientation from the accelerometer and the magnetometer. The constructor registers
 * one listener per sensor at UI rate, and each listener keeps only its latest reading.
 * getSensorData combines the two readings on demand into azimuth, pitch and roll in degrees, and
 * stopSensor unregisters both listeners.
 */
package belvarex.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class GravitySensor {
	
	private SensorManager manager;
	private Sensor aSensor, mfSensor;
	/**
	 * These hold the latest event arrays and stay null until each sensor sends its first event.
	 */
	private float[] accelerometerValues;
	private float[] magneticFieldValues;
	/**
	 * values is the output of every getSensorData call, so all callers share one array that the
	 * next call overwrites.
	 */
	float values[] = new float[3];
	float[] rotationMatrix = new float[9];
	
	final SensorEventListener acceListener = new SensorEventListener() {
		
		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				accelerometerValues = event.values;
			}	
		}
	
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
	
	final SensorEventListener magnetListener = new SensorEventListener() {
		
		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				magneticFieldValues = event.values;
			}
		}
	
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	public GravitySensor(Context context) {
		manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		aSensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mfSensor = manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		
		manager.registerListener(acceListener, aSensor, SensorManager.SENSOR_DELAY_UI);
		manager.registerListener(magnetListener, mfSensor, SensorManager.SENSOR_DELAY_UI);
	}
	
	public float[] getSensorData() {
		if (accelerometerValues != null && magneticFieldValues != null) 
        {  
              
            SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magneticFieldValues);
            // getOrientation writes radians into values in the order azimuth, pitch, roll, and the
            // loop turns them into degrees. For example, π/2 becomes 90.
            SensorManager.getOrientation(rotationMatrix, values);
            for (int i = 0; i < values.length; ++i)
            {
               values[i] = (float) Math.toDegrees(values[i]);
            }
        }  
		else {
			// Until both sensors have reported, the result is all zeros.
			for (int i = 0; i < values.length; ++i) {
				values[i] = 0;
			}
		}
		
		return values;
	}
	
	public boolean isSensorEnable() {
		// getDefaultSensor gives null when the device lacks that sensor, so this is false if
		// either one is missing.
		return aSensor != null && mfSensor != null;
	}
	
	public void stopSensor() {
		// The last readings stay stored, so getSensorData keeps returning the orientation from
		// before the stop.
		manager.unregisterListener(acceListener);
		manager.unregisterListener(magnetListener);
	}

}
