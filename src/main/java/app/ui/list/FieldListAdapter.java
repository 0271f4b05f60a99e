/*
 * Binds a list of park records to swipeable rows, each showing a background image, the park name,
 * its province and city, a start button and a delete button. The image is looked up in a per-user
 * file cache keyed by FootballPrefs.getHuid plus the park id. On a miss, Glide downloads it and
 * the bitmap is saved back under the same key so later binds hit the cache. Start taps log
 * analytics and open FootballConfirmPlayTime with the tapped item. Delete taps are only forwarded
 * by position to OnDeleteListener, which must change the list itself.
 */
package app.ui.list;

import app.heatmap.core.FootballPrefs;
import app.ui.animation.ViewAnimations;
import app.request.StatisticsReporter;
import app.util.ClickGuard;
import app.util.ScreenUtils;
import app.image.loader.BitmapDownloadUtil;
import app.image.loader.PosterBitmapUtil;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.heatfootball.activity.FootballConfirmPlayTime;
import com.android.heatfootball.beans.ParkHistoryParkListDataBean;
import com.android.heatfootball.view.swipemenulib.SwipeMenuLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.flurry.android.FlurryAgent;
import com.yumimobi.heatfootball.hw.R;

import java.io.IOException;
import java.util.List;

/**
 * 球场列表 Adapter，删除操作通过 OnDeleteListener 回调。
 */
public class FieldListAdapter extends BaseAdapter {

    /**
     * Null until setListener is called; delete taps do nothing while it is null.
     */
    public OnDeleteListener listener;
    public Activity activity;
    /**
     * Held by reference as passed in, so the caller's changes to this list appear after
     * notifyDataSetChanged.
     */
    public List<ParkHistoryParkListDataBean> items;
    public LayoutInflater inflater;

    /**
     * Only this face is kept, and both text views use it.
     */
    public Typeface typeface;

    public FieldListAdapter(Activity activity, List<ParkHistoryParkListDataBean> modelItems) {

        this.activity = activity;
        //屏幕获取比例
        getRatio();
        this.items = modelItems;
        inflater = LayoutInflater.from(activity);
        // 初始化字体
        Typeface.createFromAsset(this.activity.getAssets(), "fonts/SourceHanSansCN-Heavy.otf");
        Typeface.createFromAsset(this.activity.getAssets(), "fonts/SourceHanSansCN-Regular.otf");
        typeface = Typeface.createFromAsset(this.activity.getAssets(), "fonts/SIMHEI.TTF");
    }

    public void setListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        Log.e("FieldListViewAdapter", "getCount: " + items.size());
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an item's id changes once an earlier item is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.e("FieldListViewAdapter", "getView: ");
        // Each call inflates a fresh row and ignores any recycled convertView. The async image
        // callback below therefore always writes into a view that belongs to this position.
        convertView = inflater.inflate(R.layout.heat_football_field_item, null);
        // The cast requires the layout's root to be a SwipeMenuLayout; any other root throws
        // ClassCastException here.
        SwipeMenuLayout sm = (SwipeMenuLayout) convertView;
        sm.setIos(false);
        sm.setLeftSwipe(true);

        final ImageView imgFieldBg = (ImageView) convertView.findViewById(R.id.heat_football_field_item_bg);
        final ParkHistoryParkListDataBean dataBean = items.get(position);

        // The bundled background is set first so the row is not blank while the cached or
        // downloaded image is pending.
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.heat_football_blue_bg1);
        imgFieldBg.setImageBitmap(PosterBitmapUtil.makeRoundedBitmap(bitmap, 30));
        Bitmap temp;
        //判断是否有缓存图片
        if ((temp = BitmapDownloadUtil.getCachedBitmap(activity, FootballPrefs.getHuid(activity) + dataBean.getPid())) != null) {
            imgFieldBg.setImageBitmap(PosterBitmapUtil.makeRoundedBitmap(temp, 30));
        } else {
            // A failed load leaves the bundled background in place, because no failure callback is
            // overridden.
            Glide.with(activity).asBitmap().load(dataBean.getImg()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    imgFieldBg.setImageBitmap(PosterBitmapUtil.makeRoundedBitmap(bitmap, 30));
                    //缓存到文件
                    try {
                        // The bitmap is written under the same key that is read above. An
                        // IOException is only printed, so the next bind downloads the image again.
                        BitmapDownloadUtil.saveBitmap(bitmap, BitmapDownloadUtil.getSaveFile(activity, FootballPrefs.getHuid(activity) + dataBean.getPid()));
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            });
        }
        TextView tvFieldName = (TextView) convertView.findViewById(R.id.heat_football_field_name);
        TextView tvFieldPos = (TextView) convertView.findViewById(R.id.heat_football_field_posintion);
        //设置球场名称
        tvFieldName.setTypeface(typeface);
        tvFieldName.setText(dataBean.getParkName());
        //设置球场位置
        tvFieldPos.setTypeface(typeface);
        // Province and city are joined by one space; a null value prints as "null".
        tvFieldPos.setText(dataBean.getProvince() + " " + dataBean.getCity());

        // 绑定点击事件
        ImageView btnStart = (ImageView) convertView.findViewById(R.id.heat_football_field_start_button);
        // The position is stored in the tag and read back on click. Because every bind builds a
        // new row, the tag always equals this call's position.
        btnStart.setTag(position);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pulse plays before the repeat check, so even a suppressed tap animates.
                ViewAnimations.playPulse(v, null);
                // A repeat tap returns here, before analytics are logged or the screen is opened.
                if (ClickGuard.isRepeatClick(R.id.heat_football_field_start_button)) return;

                FlurryAgent.logEvent("Start Field");
                // 上报统计事件
                StatisticsReporter.report(activity,"Start Field","");

                // The item is read at click time, so the list must still contain this index.
                // Shortening the list without refreshing the adapter would throw
                // IndexOutOfBoundsException here.
                ParkHistoryParkListDataBean selectedItem = items.get((Integer) v.getTag());
                FootballConfirmPlayTime.launch(activity, selectedItem);
            }
        });
        Button btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
        btnDelete.setTag(position);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position is reported; removing the item and refreshing the list are
                // left to the listener.
                if (listener != null)
                    listener.onDelete(((Integer) v.getTag()).intValue());
            }
        });
        return convertView;
    }

    // 计算屏幕相对 1080x1920 的比例，结果未被使用
    public static void getRatio() {
        try {
            int[] screen = ScreenUtils.getScreenSize();
            float f1 = ((float) screen[0]) / 1080.0f;
            float f2 = ((float) screen[1]) / 1920.0f;
            int c = Float.compare(f1, f2);
        } catch (Exception e) {
        }
    }

    /**
     * MatchHistoryAdapter uses the same interface to report its delete taps.
     */
    public interface OnDeleteListener {
        void onDelete(int position);
    }
}
