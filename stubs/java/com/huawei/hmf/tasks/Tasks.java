// Stand-in for the HMS task library's Tasks (com.huawei.hmf.tasks): makes a finished Task from a
// result.
package com.huawei.hmf.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> fromResult(TResult result) {
        return new Task<TResult>(result);
    }
}
