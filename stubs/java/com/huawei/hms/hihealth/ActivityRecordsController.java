// Stand-in for HMS Health Kit's ActivityRecordsController (com.huawei.hms.hihealth): reads the
// activity records kept by the Health stand-in; addActivityRecord is the device side's entry.
package com.huawei.hms.hihealth;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.hihealth.options.ActivityRecordInsertOptions;
import com.huawei.hms.hihealth.options.ActivityRecordReadOptions;
import com.huawei.hms.hihealth.result.ActivityRecordReply;

import java.util.concurrent.TimeUnit;

public class ActivityRecordsController {

    ActivityRecordsController() {
    }

    public Task<ActivityRecordReply> getActivityRecord(ActivityRecordReadOptions readOptions) {
        return Tasks.fromResult(HealthStore.readRecords(readOptions.getDataTypes(),
                readOptions.getStartTime(TimeUnit.NANOSECONDS), readOptions.getEndTime(TimeUnit.NANOSECONDS)));
    }

    public Task<Void> addActivityRecord(ActivityRecordInsertOptions insertOptions) {
        HealthStore.insert(insertOptions.getActivityRecord(), insertOptions.getSampleSets());
        return Tasks.fromResult(null);
    }
}
