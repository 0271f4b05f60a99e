package testsupport;

import android.net.Uri;

import app.util.ClickGuard;
import app.wechat.WxLoginManager;

import com.android.heatfootball.activity.MainActivity;
import com.yumimobi.heatfootball.hw.R;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Path;

import standin.server.ApiServerStandIn;

/**
 * Starts the API server stand-in where server_url points, on an empty data folder, for each test
 * and stops it after; before and after each test it also puts back the app's statics that one
 * test would leave to the next (the click guard, the WeChat login listener, the main screen's
 * location).
 */
public class ApiServerRule extends ExternalResource {

    private final TemporaryFolder folder = new TemporaryFolder();
    private ApiServerStandIn server;

    @Override
    protected void before() throws Throwable {
        resetAppStatics();
        folder.create();
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
        server = ApiServerStandIn.start(port, folder.getRoot().toPath());
    }

    @Override
    protected void after() {
        server.stop();
        folder.delete();
        resetAppStatics();
    }

    public ApiServerStandIn getServer() {
        return server;
    }

    /** Where the server keeps its files (heat maps, feedback photos, watch files, updates). */
    public Path getDataFolder() {
        return folder.getRoot().toPath();
    }

    private static void resetAppStatics() {
        ClickGuard.lastCode = -1;
        WxLoginManager.loginListener = null;
        MainActivity.lastLocation = null;
        MainActivity.locationClient = null;
    }
}
