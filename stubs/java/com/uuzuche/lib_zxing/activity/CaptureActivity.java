// Stand-in for the camera QR scanner screen (com.uuzuche.lib_zxing): there is no camera here, so it
// closes at once with RESULT_CANCELED and no result.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
