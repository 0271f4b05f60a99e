// Stand-in for HMS Health Kit's DataType (com.huawei.hms.hihealth.data): a named kind of health
// data and its fields; the constants are the types the app reads.
package com.huawei.hms.hihealth.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DataType {
    public static final DataType DT_CONTINUOUS_DISTANCE_TOTAL =
            new DataType("com.huawei.continuous.distance.total", new Field("distance"));
    public static final DataType DT_CONTINUOUS_DISTANCE_DELTA =
            new DataType("com.huawei.continuous.distance.delta", new Field("distance_delta"));
    public static final DataType DT_CONTINUOUS_CALORIES_BURNT =
            new DataType("com.huawei.continuous.calories.burnt", new Field("calories"));
    public static final DataType DT_INSTANTANEOUS_SPEED =
            new DataType("com.huawei.instantaneous.speed", new Field("speed"));
    public static final DataType DT_INSTANTANEOUS_LOCATION_SAMPLE =
            new DataType("com.huawei.instantaneous.location.sample", new Field("latitude"),
                    new Field("longitude"), new Field("coordinate"));
    public static final DataType DT_INSTANTANEOUS_EXERCISE_HEART_RATE =
            new DataType("com.huawei.instantaneous.exercise_heart_rate", new Field("bpm"));
    public static final DataType DT_INSTANTANEOUS_BODY_WEIGHT =
            new DataType("com.huawei.instantaneous.body_weight", new Field("body_weight"));

    private final String name;
    private final List<Field> fields;

    /**
     * Also used by the device side for the statistics types of an activity summary.
     */
    public DataType(String name, Field... fields) {
        this.name = name;
        this.fields = Collections.unmodifiableList(Arrays.asList(fields));
    }

    public String getName() {
        return name;
    }

    public List<Field> getFields() {
        return fields;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataType && ((DataType) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
