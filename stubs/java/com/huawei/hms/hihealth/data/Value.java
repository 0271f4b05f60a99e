// Stand-in for HMS Health Kit's Value (com.huawei.hms.hihealth.data): the number a sample point holds
// for one field.
package com.huawei.hms.hihealth.data;

public class Value {
    private final double value;

    Value(double value) {
        this.value = value;
    }

    public float asFloatValue() {
        return (float) value;
    }

    public int asIntValue() {
        return (int) value;
    }

    public double asDoubleValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
