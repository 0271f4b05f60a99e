/*
 * POST request that packs an UpdateMatchInfoBean into a multipart body. The constructor copies the
 * bean's parameter map, heat map bitmap and photo list, then addPartsToEntity builds the
 * MultipartEntity once. Volley later reads getBodyContentType and getBody, which serialize that
 * entity, and the server's reply is decoded to a String for the listener. Bitmap parts are
 * recompressed as JPEG until they fit size limits, and the two JSON keys are sent as file parts.
 */
package app.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyLog;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import android.graphics.Bitmap;
import android.util.Log;

import com.android.heatfootball.beans.UpdateMatchInfoBean;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class MultipartRequest extends Request<String> {

    public Response.Listener<String> listener;
    public MultipartEntity multipartEntity;
    public Map<String, String> params;
    public Bitmap heatMap;
    public ArrayList<Bitmap> bitmaps;

    public MultipartRequest(String url, Response.Listener<String> responseListener,
                            Response.ErrorListener errorListener, UpdateMatchInfoBean bean) {
        super(Method.POST, url, errorListener);
        multipartEntity = new MultipartEntity();
        listener = responseListener;
        params = bean.getParams();
        heatMap = bean.getImage();
        bitmaps = bean.getBitmaps();
        // DefaultRetryPolicy arguments: an 8000 ms initial timeout, one retry, and a backoff
        // multiplier of 1.0 so the retry keeps the same timeout.
        setRetryPolicy(new DefaultRetryPolicy(8000, 1, 1.0f));
        // Must run after the fields above are set, since it reads params, heatMap and bitmaps.
        addPartsToEntity();
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        String charset;
        String parsed;
        try {
            // Volley's parseCharset takes the charset from Content-Type and falls back to
            // ISO-8859-1 when none is given; an unknown charset name drops to the platform default
            // below.
            charset = HttpHeaderParser.parseCharset(response.headers);
            parsed = new String(response.data, charset);
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * Only keys present in params produce parts: a bitmap is sent under "heat_map" or "imgs[]"
     * only when the bean's map carries that key, and the map's own value for that key is then not
     * sent. Any other key, including "heat_map" with a null bitmap or "imgs[]" with no photos,
     * falls through to a UTF-8 text part.
     */
    public final void addPartsToEntity() {
        try {
            if (params != null && params.size() > 0) {
                for (Map.Entry<String, String> entry : params.entrySet()) {

                    if (entry.getKey().equals("heat_map") && heatMap != null) {
                        try {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            heatMap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            Log.d("MultipartRequest", "accessWebByPost: " + stream.toByteArray());
                            // lower the quality until the heat map is at most 1 MB
                            int quality = 100;
                            // Integer division means the loop continues while the size is at least
                            // 1025 KiB; for example 1,049,600 bytes gives 1025 > 1024 and another
                            // pass. Each pass resets the stream, recompresses at the current
                            // quality and then lowers it by 10.
                            while ((stream.toByteArray().length / 1024) > (1 * 1024)) {
                                stream.reset();
                                heatMap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                                quality -= 10;
                            }
                            stream.flush();
                            stream.close();
                            ByteArrayBody byteArrayBody = new ByteArrayBody(stream.toByteArray(), ContentType.create("image/jpg"), "heat_map.jpg");
                            multipartEntity.addPart(entry.getKey(), byteArrayBody);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (entry.getKey().equals("imgs[]") && bitmaps != null && bitmaps.size() > 0) {
                        try {
                            // Every photo becomes its own part under the same "imgs[]" name, in
                            // list order, each with the file name photo.jpg.
                            for (Bitmap bitmap : bitmaps) {
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                Log.d("MultipartRequest", "accessWebByPost: " + stream.toByteArray());
                                int quality = 100;
                                // images over 20 MB go at the lowest quality, others are shrunk to at most 2 MB
                                if ((stream.toByteArray().length / 1024) / 1024 > 20) {
                                    // Both divisions truncate, so this branch needs at least 21
                                    // MiB, e.g. 22,020,096 bytes; quality 1 is a single fallback
                                    // pass.
                                    stream.reset();
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 1, stream);
                                } else {
                                    // Same KiB arithmetic as the heat map, with a 2048 KiB
                                    // ceiling; 2,098,176 bytes (2049 KiB) still loops.
                                    while ((stream.toByteArray().length / 1024) > (2 * 1024)) {
                                        stream.reset();
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                                        quality -= 10;
                                    }
                                }
                                stream.flush();
                                stream.close();
                                ByteArrayBody byteArrayBody = new ByteArrayBody(stream.toByteArray(), ContentType.create("image/jpg"), "photo.jpg");
                                multipartEntity.addPart(entry.getKey(), byteArrayBody);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (entry.getKey().equals("match_data")) {
                        // A null value still yields a part holding an empty JSON object, so
                        // match_data is sent whenever the key is present.
                        if (entry.getValue() != null) {
                            ByteArrayBody byteArrayBody = new ByteArrayBody(entry.getValue().getBytes(), ContentType.create("application/json"), "match_data.json");
                            multipartEntity.addPart("match_data", byteArrayBody);
                        }else{
                            ByteArrayBody byteArrayBody = new ByteArrayBody(new JSONObject().toString().getBytes(), ContentType.create("application/json"), "match_data.json");
                            multipartEntity.addPart("match_data", byteArrayBody);
                        }
                    } else if (entry.getKey().equals("match_point_data")) {
                        // Same rule as match_data: a null value becomes an empty JSON object part.
                        if (entry.getValue() != null) {
                            ByteArrayBody byteArrayBody = new ByteArrayBody(entry.getValue().getBytes(), ContentType.create("application/json"), "match_point_data.json");
                            multipartEntity.addPart("match_point_data", byteArrayBody);
                        }else{
                            ByteArrayBody byteArrayBody = new ByteArrayBody(new JSONObject().toString().getBytes(), ContentType.create("application/json"), "match_point_data.json");
                            multipartEntity.addPart("match_point_data", byteArrayBody);
                        }
                    } else {
                        multipartEntity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
                    }
                }
            }

        } catch (UnsupportedEncodingException e) {
            // An encoding failure ends the loop, leaving only the parts added before it.
            VolleyLog.e("UnsupportedEncodingException");
        }
    }


    @Override
    public void deliverResponse(String postResponse) {
        listener.onResponse(postResponse);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            // The entity is serialized anew on each call; a write failure is only logged, and
            // whatever bytes were written are returned.
            multipartEntity.writeTo(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
        }

        return bos.toByteArray();
    }

    @Override
    public String getBodyContentType() {
        // The multipart content type carries the boundary that separates the parts in getBody's
        // output.
        return multipartEntity.getContentType().getValue();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        // Volley's default is an immutable empty map, so an empty result is swapped for a new
        // mutable HashMap that callers can add to.
        return (headers == null || headers.equals(Collections.emptyMap())) ? new HashMap<String, String>() : headers;
    }
}
