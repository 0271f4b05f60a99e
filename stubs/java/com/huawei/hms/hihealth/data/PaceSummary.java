// Stand-in for HMS Health Kit's PaceSummary (com.huawei.hms.hihealth.data): the app only fetches it
// from an activity summary and reads none of it.
package com.huawei.hms.hihealth.data;

public class PaceSummary {
}
