// Stand-in for HMS Health Kit's ActivityRecordReadOptions (com.huawei.hms.hihealth.options): the
// time interval of an activity record query and the data types of the records' sample sets to return.
package com.huawei.hms.hihealth.options;

import com.huawei.hms.hihealth.data.DataType;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ActivityRecordReadOptions extends ReadOptions {

    ActivityRecordReadOptions(List<DataType> dataTypes, long startNanos, long endNanos) {
        super(dataTypes, startNanos, endNanos);
    }

    public static class Builder {
        private final ReadOptions.Builder options = new ReadOptions.Builder();

        public Builder setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
            options.setTimeRange(startTime, endTime, timeUnit);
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
            options.read(dataType);
            return this;
        }

        public ActivityRecordReadOptions build() {
            return new ActivityRecordReadOptions(options.dataTypes, options.startNanos, options.endNanos);
        }
    }
}
