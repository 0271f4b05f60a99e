package app.base.media.picker.image;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Entry to the gallery picker. open() reads the device's picture list ahead, once storage access has
 * been granted; builder() sets up one picking session, whose chosen paths come back to
 * onActivityResult as the EXTRA_RESULT string list. A cancelled session returns no data.
 */
public class ImagePicker {
    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_MULTI_SELECT = "multi_select";
    public static final String EXTRA_MAX_COUNT = "max_count";

    /**
     * The list read by open(), handed to the next picker screen once and then dropped, so a later
     * screen reads the pictures afresh.
     */
    public static ArrayList<ImagePickerActivity.Image> preloaded;

    public static void open(Activity activity) {
        preloaded = ImagePickerActivity.loadImages(activity);
    }

    public static ArrayList<ImagePickerActivity.Image> takePreloaded() {
        ArrayList<ImagePickerActivity.Image> images = preloaded;
        preloaded = null;
        return images;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public boolean multiSelect;
        public int maxCount = 1;

        /**
         * The picker offers no camera tile; the screens that need a photo start the camera
         * themselves.
         */
        public Builder setShowCamera(boolean showCamera) {
            return this;
        }

        /**
         * The picker does not crop; the chosen files are returned as they are.
         */
        public Builder setCrop(boolean crop) {
            return this;
        }

        public Builder setMultiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, ImagePickerActivity.class);
            intent.putExtra(EXTRA_MULTI_SELECT, multiSelect);
            intent.putExtra(EXTRA_MAX_COUNT, maxCount);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
