// Stand-in for HMS Health Kit's DataController (com.huawei.hms.hihealth): reads the sample data kept
// by the Health stand-in; insert and clearAll are the device side's entries.
package com.huawei.hms.hihealth;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.hihealth.data.SampleSet;
import com.huawei.hms.hihealth.options.ReadOptions;
import com.huawei.hms.hihealth.result.ReadReply;

import java.util.concurrent.TimeUnit;

public class DataController {

    DataController() {
    }

    public Task<ReadReply> read(ReadOptions readOptions) {
        return Tasks.fromResult(new ReadReply(HealthStore.read(readOptions.getDataTypes(),
                readOptions.getStartTime(TimeUnit.NANOSECONDS), readOptions.getEndTime(TimeUnit.NANOSECONDS))));
    }

    public Task<Void> insert(SampleSet sampleSet) {
        HealthStore.insert(sampleSet);
        return Tasks.fromResult(null);
    }

    public Task<Void> clearAll() {
        HealthStore.clear();
        return Tasks.fromResult(null);
    }
}
