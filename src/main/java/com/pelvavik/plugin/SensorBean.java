/*
 * Holds one sensor's type, name and value as strings; toString prints them quoted as
 * SensorBean{type='…', name='…', value='…'}, with a null field shown as null.
 */
package com.pelvavik.plugin;

public class SensorBean {

    public String sensorType;
    public String sensorName;
    public String sensorValue;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SensorBean{");
        sb.append("type='").append(sensorType).append('\'');
        sb.append(", name='").append(sensorName).append('\'');
        sb.append(", value='").append(sensorValue).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
