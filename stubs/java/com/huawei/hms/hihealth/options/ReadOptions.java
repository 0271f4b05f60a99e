// Stand-in for HMS Health Kit's ReadOptions (com.huawei.hms.hihealth.options): the data types and
// time range of a sample read.
package com.huawei.hms.hihealth.options;

import com.huawei.hms.hihealth.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ReadOptions {
    private final List<DataType> dataTypes;
    private final long startNanos;
    private final long endNanos;

    ReadOptions(List<DataType> dataTypes, long startNanos, long endNanos) {
        this.dataTypes = Collections.unmodifiableList(new ArrayList<>(dataTypes));
        this.startNanos = startNanos;
        this.endNanos = endNanos;
    }

    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endNanos, TimeUnit.NANOSECONDS);
    }

    public static class Builder {
        final List<DataType> dataTypes = new ArrayList<>();
        long startNanos;
        long endNanos;

        public Builder read(DataType dataType) {
            if (!dataTypes.contains(dataType)) dataTypes.add(dataType);
            return this;
        }

        public Builder setTimeRange(long startTime, long endTime, TimeUnit timeUnit) {
            startNanos = timeUnit.toNanos(startTime);
            endNanos = timeUnit.toNanos(endTime);
            return this;
        }

        public ReadOptions build() {
            return new ReadOptions(dataTypes, startNanos, endNanos);
        }
    }
}
