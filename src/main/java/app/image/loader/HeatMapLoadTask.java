/*
 * Background task that makes sure a match's heat-map image is on disk. It first looks up the
 * cached file named by the user's huid plus the match mid. Only when that decodes to null does it
 * download the bean's heat-map URL and save it under the same name. doInBackground always returns
 * null: a cache hit is kept in the public bitmap field, while a downloaded image is only written
 * to the file.
 */
package app.image.loader;

import app.heatmap.core.FootballPrefs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.android.heatfootball.beans.HistoryMatchListDataBean;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

public class HeatMapLoadTask extends AsyncTask<HistoryMatchListDataBean, Integer, String[]> {
    public Context context;
    public Bitmap bitmap;

    public HeatMapLoadTask(Context context) {
        this.context = context;
    }


    @Override
    protected String[] doInBackground(HistoryMatchListDataBean... params) {
        HistoryMatchListDataBean bean = params[0];
        String fileName = FootballPrefs.getHuid(context)+bean.getMid();
        bitmap = BitmapDownloadUtil.getCachedBitmap(context,fileName);
        if(bitmap==null){
            String heatMapUrl = bean.getHeatMapUrl();
            try {
                URL myURL = new URL(heatMapUrl);
                myURL.openConnection();
                Bitmap downloaded;
                try (InputStream in = myURL.openStream()) {
                    downloaded = BitmapFactory.decodeStream(in);
                }
                downloaded.setDensity(DisplayMetrics.DENSITY_DEFAULT);
                File file = BitmapDownloadUtil.getSaveFile(context,fileName);
                BitmapDownloadUtil.saveBitmap(downloaded, file);

            }catch (Exception e){
                e.printStackTrace();
            }
        }


        return null;
    }
}
