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
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import standin.server.ApiServerStandIn;

/**
 * Starts the API server stand-in where server_url points, on an empty data folder, for each test
 * and stops it after; before and after each test it also puts back the app's statics that one
 * test would leave to the next (the click guard, the WeChat login listener, the main screen's
 * location). While it runs, the host trusts the stand-in's TLS certificate beside the usual
 * authorities, as a device with that certificate installed would.
 */
public class ApiServerRule extends ExternalResource {

    private final TemporaryFolder folder = new TemporaryFolder();
    private ApiServerStandIn server;
    private SSLSocketFactory defaultSocketFactory;

    @Override
    protected void before() throws Throwable {
        resetAppStatics();
        folder.create();
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
        server = ApiServerStandIn.start(port, folder.getRoot().toPath());
        defaultSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(trustingStandIn());
    }

    @Override
    protected void after() {
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultSocketFactory);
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

    private static SSLSocketFactory trustingStandIn() throws Exception {
        TrustManagerFactory usual = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        usual.init((KeyStore) null);
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        for (X509Certificate authority : ((X509TrustManager) usual.getTrustManagers()[0]).getAcceptedIssuers()) {
            trusted.setCertificateEntry(authority.getSubjectX500Principal().getName() + authority.getSerialNumber(), authority);
        }
        trusted.setCertificateEntry("api-server-standin", ApiServerStandIn.getCertificate());
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, factory.getTrustManagers(), null);
        return context.getSocketFactory();
    }

    private static void resetAppStatics() {
        ClickGuard.lastCode = -1;
        WxLoginManager.loginListener = null;
        MainActivity.lastLocation = null;
        MainActivity.locationClient = null;
    }
}
