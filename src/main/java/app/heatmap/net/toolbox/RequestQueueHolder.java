package app.heatmap.net.toolbox;

import android.content.Context;
import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.yumimobi.heatfootball.hw.R;

/**
 * Holds the one request queue of the application. Its stack sends each request to the API server
 * named by the string resource server_url: the request URL keeps its path and query and takes the
 * scheme, host and port of that setting.
 */
public class RequestQueueHolder {

    public static RequestQueue requestQueue;

    public static synchronized RequestQueue getInstance(Context context) {
        if (requestQueue == null) {
            final Uri server = Uri.parse(context.getString(R.string.server_url));
            requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return Uri.parse(originalUrl).buildUpon().scheme(server.getScheme())
                            .encodedAuthority(server.getEncodedAuthority()).build().toString();
                }
            }));
        }
        return requestQueue;
    }
}
