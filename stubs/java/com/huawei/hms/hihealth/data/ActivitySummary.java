// Stand-in for HMS Health Kit's ActivitySummary (com.huawei.hms.hihealth.data): the totals and
// statistics points of one activity record.
package com.huawei.hms.hihealth.data;

import java.util.ArrayList;
import java.util.List;

public class ActivitySummary {
    private List<SamplePoint> dataSummary = new ArrayList<>();
    private PaceSummary paceSummary;

    public void setDataSummary(List<SamplePoint> dataSummary) {
        this.dataSummary = new ArrayList<>(dataSummary);
    }

    public List<SamplePoint> getDataSummary() {
        return dataSummary;
    }

    public void setPaceSummary(PaceSummary paceSummary) {
        this.paceSummary = paceSummary;
    }

    public PaceSummary getPaceSummary() {
        return paceSummary;
    }
}
