// Stand-in for HMS Health Kit's ActivityRecord (com.huawei.hms.hihealth.data): one recorded workout,
// its time span and its summary.
package com.huawei.hms.hihealth.data;

import java.util.concurrent.TimeUnit;

public class ActivityRecord {
    private final long startNanos;
    private final long endNanos;
    private ActivitySummary activitySummary;

    /**
     * Built from its span alone; Health Kit builds records through ActivityRecord.Builder, with an
     * ID and activity type.
     */
    public ActivityRecord(long startTime, long endTime, TimeUnit timeUnit) {
        if (endTime < startTime) throw new IllegalArgumentException("end before start");
        startNanos = timeUnit.toNanos(startTime);
        endNanos = timeUnit.toNanos(endTime);
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endNanos, TimeUnit.NANOSECONDS);
    }

    public void setActivitySummary(ActivitySummary activitySummary) {
        this.activitySummary = activitySummary;
    }

    public ActivitySummary getActivitySummary() {
        return activitySummary;
    }
}
