// Stand-in for HMS Health Kit's ActivityRecordReadOptions (com.huawei.hms.hihealth.options): the
// time interval of an activity record query and the data types of the records' sample sets to return.
package com.huawei.hms.hihealth.options;

import com.huawei.hms.hihealth.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ActivityRecordReadOptions {
    private final List<DataType> dataTypes;
    private final long startNanos;
    private final long endNanos;

    ActivityRecordReadOptions(Builder builder) {
        dataTypes = Collections.unmodifiableList(new ArrayList<>(builder.dataTypes));
        startNanos = builder.startNanos;
        endNanos = builder.endNanos;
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
        private final List<DataType> dataTypes = new ArrayList<>();
        private long startNanos;
        private long endNanos;
        private boolean timeSet;

        public Builder setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
            startNanos = timeUnit.toNanos(startTime);
            endNanos = timeUnit.toNanos(endTime);
            timeSet = true;
            return this;
        }

        /**
         * Every record in the stand-in's store counts as readable by this app, so this changes
         * nothing in the answer.
         */
        public Builder readActivityRecordsFromAllApps() {
            return this;
        }

        public Builder read(DataType dataType) {
            if (!dataTypes.contains(dataType)) dataTypes.add(dataType);
            return this;
        }

        public ActivityRecordReadOptions build() {
            if (!timeSet) throw new IllegalStateException("no time interval");
            return new ActivityRecordReadOptions(this);
        }
    }
}
