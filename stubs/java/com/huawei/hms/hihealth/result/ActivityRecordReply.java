// Stand-in for HMS Health Kit's ActivityRecordReply (com.huawei.hms.hihealth.result): the activity
// records a query found and, per record, its sample sets of the requested types.
package com.huawei.hms.hihealth.result;

import com.huawei.hms.hihealth.data.ActivityRecord;
import com.huawei.hms.hihealth.data.SampleSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityRecordReply {
    private final List<ActivityRecord> activityRecords;
    private final Map<ActivityRecord, List<SampleSet>> sampleSets;

    public ActivityRecordReply(List<ActivityRecord> activityRecords, Map<ActivityRecord, List<SampleSet>> sampleSets) {
        this.activityRecords = activityRecords;
        this.sampleSets = sampleSets;
    }

    public List<ActivityRecord> getActivityRecords() {
        return activityRecords;
    }

    public List<SampleSet> getSampleSet(ActivityRecord activityRecord) {
        List<SampleSet> sets = sampleSets.get(activityRecord);
        return sets == null ? new ArrayList<SampleSet>() : sets;
    }
}
