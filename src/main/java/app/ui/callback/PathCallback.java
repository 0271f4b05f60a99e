package app.ui.callback;

/**
 * Receives a path string that the user picked.
 */
public interface PathCallback {
    void onPathSelected(String path);
}
