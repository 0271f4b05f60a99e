/*
 * Callback with a single no-argument notice that some work has finished.
 */
package app.guide.callback;

public interface OnCompleteListener {
    void onComplete();
}
