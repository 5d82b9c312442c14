package com.pelvavik.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * What a SensorDataListener fills: the latest value per sensor type, the last accelerometer and
 * magnetic-field readings, and the rotation and orientation computed from them.
 */
public class SensorReadings {
    public Map<Integer, SensorBean> sensorMap = new HashMap<>();
    public float[] accelValues = new float[3];
    public float[] magnetValues = new float[3];
    public float[] rotationMatrix = new float[9];
    public float[] orientationValues = new float[3];
}
