/*
 * Carries the settings for one system download request: source URL, notification title and
 * description, Context, allowed network types, and media-scanner, roaming and Downloads UI flags,
 * all read later by DownloadHelper.enqueueDownload. Builder wraps a config made from the
 * application Context and fills it through the instance setters and the static
 * setAllowedNetworkTypes and setScanningAllowed helpers. build hands back the very object the
 * builder has been changing, so further builder calls still alter a config that was already
 * returned.
 */
package app.update.download;

import android.content.Context;

public class DownloadConfig {

    public String url;
    /**
     * 通知栏标题
     */
    public String title;
    /**
     * 通知栏描述
     */
    public String description;
    public Context context;
    /**
     * -1 has every bit set, so when it is passed on unchanged as a network-type flag mask it
     * excludes no type.
     */
    public int allowedNetworkTypes = -1;
    public boolean scanningAllowed;
    /**
     * Neither the config nor Builder has a setter for this flag, so it stays false unless the
     * public field is assigned directly.
     */
    public boolean overRoamingAllowed;

    /**
     * Set whether this download should be displayed in the system's Downloads UI. True by default.
     */
    public boolean visibleInDownloadsUi = true;

    public DownloadConfig(Context context) {
        this.context = context;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Assigns the field and returns the value just stored; Builder calls it and ignores the
     * result.
     */
    public static int setAllowedNetworkTypes(DownloadConfig config, int allowedNetworkTypes) {
        return config.allowedNetworkTypes = allowedNetworkTypes;
    }

    public static boolean setScanningAllowed(DownloadConfig config, boolean scanningAllowed) {
        return config.scanningAllowed = scanningAllowed;
    }

    public int getAllowedNetworkTypes() {
        return allowedNetworkTypes;
    }

    public Context getContext() {
        return context;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isOverRoamingAllowed() {
        return overRoamingAllowed;
    }

    public boolean isScanningAllowed() {
        return scanningAllowed;
    }

    public boolean isVisibleInDownloadsUi() {
        return visibleInDownloadsUi;
    }

    public static class Builder {

        public DownloadConfig config;

        /**
         * Application Context
         *
         * @param context context
         */
        public Builder(Context context) {
            // Keeps the application Context rather than the caller's, so a config held during a
            // long download does not keep an Activity alive.
            config = new DownloadConfig(context.getApplicationContext());
        }

        public Builder setAllowedNetworkTypes(int allowedNetworkTypes) {
            DownloadConfig.setAllowedNetworkTypes(config, allowedNetworkTypes);
            return this;
        }

        public Builder setScanningAllowed(boolean scanningAllowed) {
            DownloadConfig.setScanningAllowed(config, scanningAllowed);
            return this;
        }

        public Builder setDescription(String description) {
            config.setDescription(description);
            return this;
        }

        public Builder setUrl(String url) {
            config.setUrl(url);
            return this;
        }

        public Builder setTitle(String title) {
            config.setTitle(title);
            return this;
        }

        public DownloadConfig build() {
            return config;
        }

    }
}
