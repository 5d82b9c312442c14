/*
 * Handles sensor events by writing a text value into the SensorBean for the event's sensor type in
 * host.sensorMap, skipping types that have no entry. Accelerometer and magnetic readings are also
 * copied into host arrays. After every event, those arrays feed getRotationMatrix and
 * getOrientation, and azimuth, pitch and roll in degrees are stored as JSON under key 824.
 */
package com.pelvavik.plugin;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Map;

import org.json.JSONObject;

public class SensorDataListener implements SensorEventListener {
    public SensorDataListener(SensorReadings host) {
        this.host = host;
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        StringBuffer buffer = new StringBuffer();
        Map<Integer, SensorBean> sensorMap = this.host.sensorMap;
        if(sensorMap != null && this.host.sensorMap.get(Integer.valueOf(sensor.getType())) != null) {
            int type = sensor.getType();
            float[] target;
            float[] values;
            float x;
            float y;
            float z;
            float magnitude;
            switch (type) {
                // Type 1 is the accelerometer; the stored value is the vector magnitude, for
                // example (3, 4, 0) gives 5.0.
                case 1:
                    values = event.values;
                    target = this.host.accelValues;
                    // Copies as many values as the host array holds, so host.accelValues sets how
                    // many readings are kept; the magnetic case works the same way.
                    System.arraycopy(values, 0, target, 0, target.length);
                    x = event.values[0];
                    y = event.values[1];
                    z = event.values[2];
                    magnitude = (float)Math.sqrt((double)(z * z + (x * x + y * y)));
                    Float magnitudeValue = Float.valueOf(magnitude);
                    this.host.sensorMap.get(Integer.valueOf(sensor.getType())).sensorValue = String.valueOf(magnitudeValue);
                    break;
                case 2:
                    values = event.values;
                    target = this.host.magnetValues;
                    System.arraycopy(values, 0, target, 0, target.length);
                    float[] readings = event.values;
                    int count = readings.length;

                    for(int index = 0; index < count; ++index) {
                        float reading = readings[index];
                        buffer.append(reading);
                        buffer.append(":");
                    }

                    // Readings are joined with ":" and the trailing colon is dropped, for example
                    // 1.0, 2.0, 3.0 gives "1.0:2.0:3.0".
                    this.host.sensorMap.get(Integer.valueOf(sensor.getType())).sensorValue = buffer.substring(0, buffer.length() - 1);
                    break;
                case 3:
                    // Rounds to two decimals: 12.346 becomes 1234.6, which rounds to 1235 and
                    // gives 12.35.
                    Float rounded = Float.valueOf(Math.round(100.0F * event.values[0]) / 100.0F);
                    this.host.sensorMap.get(Integer.valueOf(sensor.getType())).sensorValue = String.valueOf(rounded);
                    break;
                // Types 5 to 8 (light, pressure, temperature, proximity) store only their first
                // reading.
                case 5:
                case 6:
                case 7:
                case 8:
                    float first = event.values[0];
                    this.host.sensorMap.get(Integer.valueOf(sensor.getType())).sensorValue = String.valueOf(first);
                    break;
            }
        }

        try {
            // Runs for every event, including types missing from the map. Any exception, such as a
            // null map or no entry under 824, is caught and printed.
            SensorManager.getRotationMatrix(this.host.rotationMatrix, (float[])null, this.host.accelValues, this.host.magnetValues);
            SensorManager.getOrientation(this.host.rotationMatrix, this.host.orientationValues);
            JSONObject orientation = new JSONObject();
            orientation.put("Azimuth", Math.toDegrees((double)this.host.orientationValues[0]));
            orientation.put("Pitch", Math.toDegrees((double)this.host.orientationValues[1]));
            orientation.put("Roll", Math.toDegrees((double)this.host.orientationValues[2]));
            this.host.sensorMap.get(Integer.valueOf(824)).sensorValue = orientation.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final SensorReadings host;
}
