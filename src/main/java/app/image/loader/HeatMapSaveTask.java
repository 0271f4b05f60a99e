/*
 * Renders a heat map from screen points on a background thread, frames it with
 * PosterBitmapUtil.makeFieldPoster, saves it under the user's huid plus fileName and returns the
 * framed bitmap. The generator is built on a 1298 by 888 canvas from one zero-weight point at (-1,
 * -1) and is then given the real data.
 */
package app.image.loader;

import app.guide.HeatMapGenerator;
import app.heatmap.core.FootballPrefs;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.android.heatfootball.view.ScreenWeightedLatLng;

import java.io.IOException;
import java.util.LinkedList;

public class HeatMapSaveTask extends AsyncTask<LinkedList<ScreenWeightedLatLng>, Integer, Bitmap> {
    public Context context;
    public double scale;
    public String fileName;
    public HeatMapGenerator generator;

    public HeatMapSaveTask(Context context,double scale,String fileName) {

        this.scale = scale;
        this.context = context;
        this.fileName = fileName;
    }


    @Override
    protected Bitmap doInBackground(LinkedList<ScreenWeightedLatLng>... params) {
        LinkedList<ScreenWeightedLatLng> data = params[0];
        // An empty list gets one point at (-1, -1) with weight 1, so the generator always has
        // data. This point is added to the caller's own list.
        if (data.size() < 1) data.add(new ScreenWeightedLatLng(-1, -1, 1));

        LinkedList<ScreenWeightedLatLng> minList = new LinkedList<ScreenWeightedLatLng>();
        minList.add(new ScreenWeightedLatLng(-1, -1, 0));

        HeatMapGenerator.HeatMapBuilder heatMapBuilder = new HeatMapGenerator.HeatMapBuilder();
        heatMapBuilder.setWeightedData(minList);
        heatMapBuilder.opacity(150);
        heatMapBuilder.setWidth(1298);
        heatMapBuilder.setHeight(888);
        generator = heatMapBuilder.build();
        generator.updateWeightedData(data);
        // The radius falls as scale rises: a scale of 1000 gives a radius of 180, and a scale of 0
        // gives positive infinity, because this is double division.
        double radius = 180000 / scale;
        generator.setRadius(radius);
        Bitmap heatMapBitmap = PosterBitmapUtil.makeFieldPoster(context, generator.generateBitmap());
        try {

            BitmapDownloadUtil.saveBitmap(heatMapBitmap,BitmapDownloadUtil.getSaveFile(context,FootballPrefs.getHuid(context)+fileName));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return heatMapBitmap;
    }
}
