package app.ui.callback;

/**
 * Receives the value that the user picked, as text.
 */
public interface PathCallback {
    void onValueSelected(String value);
}
