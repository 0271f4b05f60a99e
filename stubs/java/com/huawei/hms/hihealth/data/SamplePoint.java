// Stand-in for HMS Health Kit's SamplePoint (com.huawei.hms.hihealth.data): one measurement of a
// data type over a time interval, with a value per field.
package com.huawei.hms.hihealth.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SamplePoint {
    private final DataType dataType;
    private long startNanos;
    private long endNanos;
    private final Map<String, Double> values = new HashMap<>();

    /**
     * Made directly from a data type here; in Health Kit points come from
     * SampleSet.createSamplePoint(), tied to that set's data collector.
     */
    public SamplePoint(DataType dataType) {
        this.dataType = dataType;
    }

    public SamplePoint setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
        if (endTime < startTime) throw new IllegalArgumentException("end before start");
        startNanos = timeUnit.toNanos(startTime);
        endNanos = timeUnit.toNanos(endTime);
        return this;
    }

    public SamplePoint setFieldValue(Field field, double value) {
        if (!dataType.getFields().contains(field)) {
            throw new IllegalArgumentException(field + " is not a field of " + dataType);
        }
        values.put(field.getName(), value);
        return this;
    }

    public DataType getDataType() {
        return dataType;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endNanos, TimeUnit.NANOSECONDS);
    }

    /**
     * A field that was never set reads as 0.
     */
    public Value getFieldValue(Field field) {
        Double value = values.get(field.getName());
        return new Value(value == null ? 0 : value);
    }
}
