package app.update.download;

/**
 * Starts the download of an app update through the system download service.
 */
public class UpdateManager {

    public UpdateManager() {

    }

    public static UpdateManager instance = null;

    public static UpdateManager getInstance() {
        if (null == instance) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * Whether a progress dialog is shown; there is none, the system notification shows the
     * progress.
     */
    public boolean showProgress;

    public void setNotify(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void start(DownloadConfig config) {
        DownloadHelper.getInstance().enqueueDownload(config);
    }
}
