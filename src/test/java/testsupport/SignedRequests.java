package testsupport;

import static org.junit.Assert.assertNotNull;
import static testsupport.MainLooper.idleUntil;

import android.app.Activity;

import app.heatmap.core.MapUtils;
import app.heatmap.core.request.callback.HttpCallback;
import app.request.RequestUtils;

/** A signed request as the app's screens send it, waited for; to set up or read back the server's state. */
public final class SignedRequests {

    private SignedRequests() {
    }

    /** Gives the body of the answer, or {"code":N} for a failure with code N. */
    public static String post(Activity host, String url, String[] keys, String[] values) throws InterruptedException {
        final String[] answer = new String[1];
        RequestUtils.postSignedRequest(host, url, keys, values, MapUtils.toMap(keys, values), new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                answer[0] = response;
            }

            @Override
            public void onFailure(int code, String msg) {
                answer[0] = "{\"code\":" + code + "}";
            }
        });
        idleUntil(() -> answer[0] != null);
        assertNotNull("no answer from " + url, answer[0]);
        return answer[0];
    }
}
