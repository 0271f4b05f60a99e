/*
 * Binds one flat LinkedList that mixes header rows (isTitle) and match rows, inflating a group
 * layout for headers and a swipeable match row for everything else. Each match row asks
 * LoadImageTask for the heat map by a per-user key. If that yields null, Glide downloads the image
 * and it is saved back under the same key, and both paths rotate the image by -90 degrees. Play
 * taps store the match locally and open one of two result screens, chosen by whether six stats are
 * all "0". Delete taps report the position to the listener, and removeAt drops that row plus its
 * header if no match remains under the header.
 */
package app.ui.list;

import app.heatmap.core.FootballPrefs;
import app.heatmap.core.MatchDao;
import app.heatmap.core.MatchRecordStore;
import app.util.ClickGuard;
import app.image.loader.BitmapDownloadUtil;
import app.image.loader.LoadImageTask;
import app.image.loader.PosterBitmapUtil;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.heatfootball.activity.FootballCompetitionOverActivity;
import com.android.heatfootball.activity.NewFootballCompetitionOverActivity;
import com.android.heatfootball.beans.HistoryMatchListDataBean;
import com.android.heatfootball.view.swipemenulib.SwipeMenuLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.yumimobi.heatfootball.hw.R;

import java.util.LinkedList;

/**
 * 历史比赛列表 Adapter，删除操作通过 FieldListAdapter.OnDeleteListener 回调。
 */
public class MatchHistoryAdapter extends BaseAdapter {
    /**
     * Null until setListener is called; delete taps are ignored while it is null.
     */
    public FieldListAdapter.OnDeleteListener listener;
    /**
     * Recomputed on each removeAt call; it tells whether the header above the removed row must go
     * too.
     */
    public boolean removeHeader = false;
    public Activity activity;
    /**
     * LinkedList.get walks the list, so each positional lookup is linear, and getView reads the
     * same position several times.
     */
    public LinkedList<HistoryMatchListDataBean> matches;
    public Typeface timeTypeface;
    public Typeface distanceTypeface;
    public Typeface positionTypeface;
    public LayoutInflater inflater;

    public MatchHistoryAdapter(Activity activity, Typeface timeTypeface, Typeface distanceTypeface,
                     Typeface positionTypeface, LinkedList<HistoryMatchListDataBean> matches) {
        this.activity = activity;
        this.matches = matches;
        this.timeTypeface = timeTypeface;
        this.distanceTypeface = distanceTypeface;
        this.positionTypeface = positionTypeface;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * The check runs before anything is removed. If the row above is a header and the next row is
     * past the end or another header, that header would be left empty. Example: in [H1, A, H2, B],
     * removeAt(3) sees get(2) is H2 and 3+1 equals size 4, so B is removed and then index 2, H2,
     * leaving [H1, A]. In [H1, A, B], removeAt(1) finds B below, so H1 stays.
     */
    public void removeAt(int position) {
        try {
            removeHeader = false;
            if (matches.get(position - 1).isTitle()) {
                if (position + 1 == matches.size() || matches.get(position + 1).isTitle()) {
                    removeHeader = true;
                }
            }
            // The match is removed first. Index position - 1 is below the removed index, so it
            // does not shift and still points at the header.
            matches.remove(position);
            if (removeHeader)
                matches.remove(position - 1);
            // The refresh runs once, after both removals.
            notifyDataSetChanged();
        } catch (Exception e) {
            // Any exception, for example get(-1) when position is 0, is printed and swallowed. In
            // that case nothing has been removed and no refresh happens.
            e.printStackTrace();
        }
    }

    public void setListener(FieldListAdapter.OnDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return matches.size();
    }

    @Override
    public Object getItem(int position) {
        return matches.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, which include header rows.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The recycled view is dropped so each row's layout comes only from isTitle. A recycled
        // header view can never be bound as a match row, or the reverse.
        convertView = null;
        if (matches.get(position).isTitle()) {
            convertView = inflater.inflate(R.layout.football_football_map_group_item, null);
            TextView tvGroup = (TextView) convertView.findViewById(R.id.heat_football_map_group_time);
            tvGroup.setTypeface(timeTypeface);
            tvGroup.setText(matches.get(position).getHeader());
        } else {
            convertView = inflater.inflate(R.layout.football_football_map_item, null);
            SwipeMenuLayout sm = (SwipeMenuLayout) convertView;
            sm.setIos(false);
            sm.setLeftSwipe(true);

            final ImageView heatMapView = (ImageView) convertView.findViewById(R.id.heat_football_map_heatmap);
            final HistoryMatchListDataBean taskMatch = matches.get(position);
            // onPostExecute receives the task's result, and a null result is treated as a cache
            // miss that falls back to Glide.
            new LoadImageTask(activity) {
                @Override
                public void onPostExecute(Bitmap result) {
                    if (result != null) {
                        // The cached image and the downloaded one are both rotated by -90 degrees.
                        // The file saved below holds the unrotated download, so rotating on every
                        // read keeps the two paths the same.
                        heatMapView.setImageBitmap(PosterBitmapUtil.rotateBitmap(result, -90));
                    } else {
                        try {
                            // taskMatch is the row's match, even when rows were removed while the
                            // task ran.
                            Glide.with(activity).asBitmap().load(taskMatch.getHeatMapUrl()).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    heatMapView.setImageBitmap(PosterBitmapUtil.rotateBitmap(bitmap, -90));
                                    try {
                                        // The bitmap is saved under the same huid + mid key that
                                        // the task is given, so the next bind of this match takes
                                        // the cached path. Failures are only printed.
                                        BitmapDownloadUtil.saveBitmap(bitmap
                                                , BitmapDownloadUtil.getSaveFile(activity, FootballPrefs.getHuid(activity) + taskMatch.getMid()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute(FootballPrefs.getHuid(activity) + matches.get(position).getMid());

            TextView distances = (TextView) convertView.findViewById(R.id.heat_football_map_run_distance);
            distances.setTypeface(distanceTypeface);
            // Distance, timestamp, duration and name are shown exactly as the bean's strings. The
            // distance unit label only gets a typeface; its text comes from the layout.
            distances.setText(matches.get(position).getDistance());

            TextView distanceCode = (TextView) convertView.findViewById(R.id.heat_football_map_run_distance_code);
            distanceCode.setTypeface(timeTypeface);

            TextView time = (TextView) convertView.findViewById(R.id.heat_football_map_time);
            time.setTypeface(timeTypeface);
            time.setText(matches.get(position).getTimestamp());

            TextView playTime = (TextView) convertView.findViewById(R.id.heat_football_map_play_time);
            playTime.setTypeface(timeTypeface);
            playTime.setText(matches.get(position).getDuration());

            TextView parkName = (TextView) convertView.findViewById(R.id.heat_football_map_posintion);
            parkName.setTypeface(positionTypeface);
            parkName.setText(matches.get(position).getName());

            ImageButton btnPlay = (ImageButton) convertView.findViewById(R.id.heat_football_map_button);
            // The tag holds the adapter position, header rows included, and is read back when the
            // button is clicked.
            btnPlay.setTag(position);
            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A repeat tap, as judged by ClickGuard with the time view's id and 2000L,
                    // returns here before anything is stored or opened.
                    if (ClickGuard.checkRepeat(R.id.heat_football_map_time, 2000L)) return;

                    // The bean is looked up at click time, so the list must still hold this index.
                    HistoryMatchListDataBean dataBean = matches.get((Integer) view.getTag());
                    //保存比赛记录到本地
                    if (!MatchRecordStore.hasRecord(activity, "1", dataBean.getMid())) {
                        // The insert runs only when no record with "1" and this mid exists, so
                        // repeated taps do not add duplicates.
                        MatchRecordStore.insertRecord(activity, "1", null, null, dataBean.getDistance(), "0", dataBean.getDuration(), dataBean.getTimestamp(), dataBean.getHeatMapUrl(), dataBean.getName(), dataBean.getGamesNumberStr(), "", dataBean.getMid());
                    }
                    //判断是否有比赛数据
                    if (TextUtils.equals(dataBean.getDashNum(), "0") && TextUtils.equals(dataBean.getAvgSpeed(), "0") && TextUtils.equals(dataBean.getDashSpeed(), "0") && TextUtils.equals(dataBean.getAvgHeartRate(), "0") && TextUtils.equals(dataBean.getMaxHeartRate(), "0") && TextUtils.equals(dataBean.getSpeedScore(), "0")) {
                        //无比赛数据，查看历史数据
                        FootballCompetitionOverActivity.launch(activity, "1", dataBean.getMid(), 3);
                    } else {
                        //有比赛数据，查看新页面的新历史
                        if (MatchDao.isMatchStored(activity, dataBean.getMid())) {
                            // This branch runs when any of the six stats differs from "0";
                            // TextUtils.equals treats null as unequal, so a null stat also lands
                            // here. The stored entry for this mid is deleted before the save
                            // below.
                            MatchDao.deleteMatch(activity, dataBean.getMid());
                            // Level, level value and level max come from the user's current
                            // preferences, not from the match bean.
                            MatchDao.saveMatchInfo(activity, dataBean.getDefense(), dataBean.getAttack(), dataBean.getSpeedScore(), dataBean.getBmiScore(), dataBean.getAbilityScore(), dataBean.getEnthusiasmScore()
                                    , FootballPrefs.getLevel(activity), FootballPrefs.getLevelValue(activity), FootballPrefs.getLevelMax(activity), dataBean.getHotScore(), dataBean.getPosition(), dataBean.getMid(), dataBean.getDashSpeed(), dataBean.getAvgSpeed(), dataBean.getCal(), dataBean.getMaxHeartRate(), dataBean.getAvgHeartRate(), dataBean.getHighTime(), dataBean.getDashNum());
                        } else {
                            // Same arguments as the branch above; the two branches differ only in
                            // the earlier delete.
                            MatchDao.saveMatchInfo(activity, dataBean.getDefense(), dataBean.getAttack(), dataBean.getSpeedScore(), dataBean.getBmiScore(), dataBean.getAbilityScore(), dataBean.getEnthusiasmScore()
                                    , FootballPrefs.getLevel(activity), FootballPrefs.getLevelValue(activity), FootballPrefs.getLevelMax(activity), dataBean.getHotScore(), dataBean.getPosition(), dataBean.getMid(), dataBean.getDashSpeed(), dataBean.getAvgSpeed(), dataBean.getCal(), dataBean.getMaxHeartRate(), dataBean.getAvgHeartRate(), dataBean.getHighTime(), dataBean.getDashNum());
                        }
                        // Both result screens get "1", the mid and 3; which screen opens depends
                        // only on the stats check.
                        NewFootballCompetitionOverActivity.launch(activity, "1", dataBean.getMid(), 3);
                    }
                }
            });
            Button btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
            btnDelete.setTag(position);
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onDelete((Integer) v.getTag());
                }
            });
        }
        return convertView;
    }
}
