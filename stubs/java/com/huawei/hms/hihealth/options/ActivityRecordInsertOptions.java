// Stand-in for HMS Health Kit's ActivityRecordInsertOptions (com.huawei.hms.hihealth.options): the
// device side's entry for storing an activity record with its sample sets.
package com.huawei.hms.hihealth.options;

import com.huawei.hms.hihealth.data.ActivityRecord;
import com.huawei.hms.hihealth.data.SampleSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityRecordInsertOptions {
    private final ActivityRecord activityRecord;
    private final List<SampleSet> sampleSets;

    ActivityRecordInsertOptions(Builder builder) {
        activityRecord = builder.activityRecord;
        sampleSets = Collections.unmodifiableList(new ArrayList<>(builder.sampleSets));
    }

    public ActivityRecord getActivityRecord() {
        return activityRecord;
    }

    public List<SampleSet> getSampleSets() {
        return sampleSets;
    }

    public static class Builder {
        private ActivityRecord activityRecord;
        private final List<SampleSet> sampleSets = new ArrayList<>();

        public Builder setActivityRecord(ActivityRecord activityRecord) {
            this.activityRecord = activityRecord;
            return this;
        }

        public Builder addSampleSet(SampleSet sampleSet) {
            sampleSets.add(sampleSet);
            return this;
        }

        public ActivityRecordInsertOptions build() {
            if (activityRecord == null) throw new IllegalStateException("no activity record");
            return new ActivityRecordInsertOptions(this);
        }
    }
}
