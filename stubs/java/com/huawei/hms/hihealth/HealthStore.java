// Stands in for the Huawei Health app's data store behind the HMS Health Kit controllers: it keeps,
// for this process, the sample sets and activity records that the device side (a run or a test) inserts.
package com.huawei.hms.hihealth;

import com.huawei.hms.hihealth.data.ActivityRecord;
import com.huawei.hms.hihealth.data.DataType;
import com.huawei.hms.hihealth.data.SamplePoint;
import com.huawei.hms.hihealth.data.SampleSet;
import com.huawei.hms.hihealth.result.ActivityRecordReply;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

final class HealthStore {
    private static final List<SampleSet> sampleSets = new ArrayList<>();
    private static final List<ActivityRecord> records = new ArrayList<>();
    private static final Map<ActivityRecord, List<SampleSet>> recordSets = new LinkedHashMap<>();

    private HealthStore() {
    }

    static synchronized void insert(SampleSet sampleSet) {
        sampleSets.add(sampleSet);
    }

    /**
     * The record's sample sets are also stored as data, so a plain read finds them too.
     */
    static synchronized void insert(ActivityRecord record, List<SampleSet> sets) {
        records.add(record);
        recordSets.put(record, new ArrayList<>(sets));
        sampleSets.addAll(sets);
    }

    static synchronized void clear() {
        sampleSets.clear();
        records.clear();
        recordSets.clear();
    }

    /**
     * One set per requested type that has points in the range, its points from every stored set of
     * that type, in time order. A point is in the range when its interval overlaps it.
     */
    static synchronized List<SampleSet> read(List<DataType> types, long startNanos, long endNanos) {
        List<SampleSet> result = new ArrayList<>();
        for (DataType type : types) {
            List<SamplePoint> points = new ArrayList<>();
            for (SampleSet set : sampleSets) {
                if (!set.getDataType().equals(type)) continue;
                for (SamplePoint point : set.getSamplePoints()) {
                    if (point.getStartTime(TimeUnit.NANOSECONDS) <= endNanos
                            && point.getEndTime(TimeUnit.NANOSECONDS) >= startNanos) {
                        points.add(point);
                    }
                }
            }
            if (points.isEmpty()) continue;
            Collections.sort(points, new Comparator<SamplePoint>() {
                @Override
                public int compare(SamplePoint a, SamplePoint b) {
                    return Long.compare(a.getStartTime(TimeUnit.NANOSECONDS), b.getStartTime(TimeUnit.NANOSECONDS));
                }
            });
            SampleSet merged = new SampleSet(type);
            for (SamplePoint point : points) merged.addSample(point);
            result.add(merged);
        }
        return result;
    }

    /**
     * The records whose span overlaps the interval, earliest first, each with its own sample sets of
     * the requested types.
     */
    static synchronized ActivityRecordReply readRecords(List<DataType> types, long startNanos, long endNanos) {
        List<ActivityRecord> found = new ArrayList<>();
        Map<ActivityRecord, List<SampleSet>> foundSets = new LinkedHashMap<>();
        for (ActivityRecord record : records) {
            if (record.getStartTime(TimeUnit.NANOSECONDS) > endNanos
                    || record.getEndTime(TimeUnit.NANOSECONDS) < startNanos) continue;
            found.add(record);
            List<SampleSet> sets = new ArrayList<>();
            for (SampleSet set : recordSets.get(record)) {
                if (types.contains(set.getDataType())) sets.add(set);
            }
            foundSets.put(record, sets);
        }
        Collections.sort(found, new Comparator<ActivityRecord>() {
            @Override
            public int compare(ActivityRecord a, ActivityRecord b) {
                return Long.compare(a.getStartTime(TimeUnit.NANOSECONDS), b.getStartTime(TimeUnit.NANOSECONDS));
            }
        });
        return new ActivityRecordReply(found, foundSets);
    }
}
