// Stand-in for HMS Health Kit's SampleSet (com.huawei.hms.hihealth.data): the sample points of one
// data type.
package com.huawei.hms.hihealth.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SampleSet {
    private final DataType dataType;
    private final List<SamplePoint> samplePoints = new ArrayList<>();

    /**
     * Health Kit makes sets with SampleSet.create(DataCollector); here the data type alone
     * suffices.
     */
    public SampleSet(DataType dataType) {
        this.dataType = dataType;
    }

    public SampleSet addSample(SamplePoint samplePoint) {
        if (!samplePoint.getDataType().equals(dataType)) {
            throw new IllegalArgumentException(samplePoint.getDataType() + " point in a " + dataType + " set");
        }
        samplePoints.add(samplePoint);
        return this;
    }

    public DataType getDataType() {
        return dataType;
    }

    public List<SamplePoint> getSamplePoints() {
        return Collections.unmodifiableList(samplePoints);
    }
}
