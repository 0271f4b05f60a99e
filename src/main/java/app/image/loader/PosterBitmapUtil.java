/*
 * Renders match-summary posters as bitmaps. Each poster method starts from either a fresh
 * 1080×1080 RGB_565 bitmap or a background resource scaled to a fixed size. It then layers
 * background art, the avatar and its frame, a logo and the caller's heat-map bitmap at fixed pixel
 * positions, and the richer builders finish by calling a matching text routine. The text routines
 * measure each string with Paint.measureText so that later items can sit beside, under or centred
 * on earlier ones, and every row gets its baseline from the same font-metrics centring formula.
 * The static helpers at the end rotate, scale, centre-crop and mask bitmaps for all of the
 * builders.
 */
package app.image.loader;

import app.heatmap.core.FootballPrefs;
import app.heatmap.core.TimeUtils;
import app.qrcode.QrCodeUtil;
import app.guide.radar.RadarChart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import com.yumimobi.heatfootball.hw.R;

import java.io.IOException;

/**
 * Stateless holder of static drawing methods; every call allocates its own bitmaps, canvases and
 * paints, so nothing is shared between calls.
 */
public class PosterBitmapUtil {
    /**
     * Returns a new bitmap rotated about the origin by rotateDegree; createBitmap takes the bounds
     * of the rotated source, so a quarter turn swaps width and height (for example 462×665 becomes
     * 665×462). A null input yields null, and the source is left untouched, unlike
     * rotateBitmapRecycling.
     */
    public static Bitmap rotateBitmap(Bitmap bmp, int rotateDegree) {
        if (bmp == null) {
            return null;
        }
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(rotateDegree);
        Bitmap retBmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight,
                matrix, false);
        return retBmp;
    }

    //创建图片
    public static Bitmap makeFieldPoster(Context mContext, Bitmap mapBitmap) {
        // Scales the field background to exactly 985×1388 and paints the map turned a quarter turn
        // counter-clockwise with its top-left corner at (49, 47); the returned bitmap is the
        // scaled background itself, now carrying the map.
        Bitmap finalBitmap = scaleBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.heat_football_field_bg), 985, 1388);
        Canvas cv = new Canvas(finalBitmap);
        cv.drawBitmap(finalBitmap, 0, 0, null);
        // Rotating by −90 swaps the map's width and height before it is placed, so a map delivered
        // tall is laid in sideways.
        cv.drawBitmap(rotateBitmap(mapBitmap, -90), 49, 47, null);
        cv.save();
        cv.restore();

        return finalBitmap;
    }

    //装配首页图片
    public static Bitmap makeHomePoster(Context context, Bitmap mapBitmap, Bitmap bgImg, String distanceKm, String duration, String time, String address, String matchId, String lv, String forceScore, String speed, Double[] abilities, String calorie, String dashCount, String activity) {
        // RGB_565 has no alpha channel, so the finished poster is fully opaque; the first drawing
        // step after this is the solid background fill.
        Bitmap finalBitmap = Bitmap.createBitmap(1080, 1080, Bitmap.Config.RGB_565);
        Canvas cv = new Canvas(finalBitmap);
        cv.drawBitmap(finalBitmap, 0, 0, null);
        //背景
        cv.drawColor(context.getResources().getColor(R.color.bg_181D32));
        // Without a user picture, a rounded placeholder panel from (20,20) to (1060,510) is drawn,
        // and the default image is centre-cropped to 1040×480 on top of it, leaving a 10 px strip
        // of the panel colour below. With a picture, the picture is centre-cropped to 1080×520 and
        // placed full-bleed at the origin.
        if (bgImg == null) {
            Bitmap bgBitmap = cropBitmapCenter(BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.heat_football_home_img_bg), 1040, 480);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#263353"));
            paint.setAntiAlias(true);
            cv.drawRoundRect(new RectF(20, 20, 1060, 510), 20, 15, paint);
            cv.drawBitmap(bgBitmap, 20, 20, null);
        } else {
            cv.drawBitmap(cropBitmapCenter(bgImg, 1080, 520), 0, 0, null);
        }
        //logo
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.heat_football_start_logo);
        // The logo is forced to 184×52 at x 856, so its right edge sits at 1040, 40 px inside the
        // 1080 canvas.
        cv.drawBitmap(scaleBitmap(logo, 184, 52), 856, 40, null);
        //地图
        cv.drawBitmap(rotateBitmap(scaleBitmap(mapBitmap, 462, 665), -90), 20, 555, null);
        //头像
        String imaUrl = FootballPrefs.getAvatarUrl(context);
        // When no avatar bitmap comes back, the rounded avatar is skipped, but the frame below is
        // still drawn, so the slot shows an empty frame.
        Bitmap userImage = BitmapDownloadUtil.getUserImage(context, imaUrl);
        Bitmap user = null;
        if (userImage != null) {
            // The avatar is scaled to 80×80 before rounding, and a 30 px corner radius on an 80 px
            // square gives a strongly rounded tile.
            user = makeRoundedBitmap(scaleBitmap(userImage, 80, 80), 30);
        }
        if (user != null) {
            cv.drawBitmap(user, 40, 40, null);
        }

        Bitmap bitkuang = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.heat_football_user_head_frame);
        // The frame is drawn after the avatar at the same 80×80 spot, so it overlaps the avatar's
        // edge.
        cv.drawBitmap(scaleBitmap(bitkuang, 80, 80), 40, 40, null);

        // Called after the background, logo and map, so anything the chart paints lands on top of
        // them; the text pass that follows is drawn last of all.
        RadarChart.drawChart(cv, 900, 500, abilities);
        // The text routine uses hard-coded coordinates that assume this exact 1080×1080 layout
        // with the map on the left and the stats on the right.
        drawHomeStats(context, cv, distanceKm, duration, time, address, matchId, lv, forceScore, speed, calorie, dashCount, activity);

        cv.save();
        cv.restore();

        return finalBitmap;
    }


    //装配分享邀请好友图片
    public static Bitmap makeSharePoster(Context context, Bitmap mapBitmap, String distanceKm, String duration, String time, String address, String matchId, String lv, String forceScore, String speed, Double[] abilities) {
        // The share layout has no background picture or logo. It has an avatar row along the top,
        // a map band, and a stats band below the map.
        Bitmap finalBitmap = Bitmap.createBitmap(1080, 1080, Bitmap.Config.RGB_565);
        Canvas cv = new Canvas(finalBitmap);
        cv.drawBitmap(finalBitmap, 0, 0, null);
        //背景
        cv.drawColor(context.getResources().getColor(R.color.bg_181D32));
        //头像
        String imaUrl = FootballPrefs.getAvatarUrl(context);
        Bitmap userImage = BitmapDownloadUtil.getUserImage(context, imaUrl);
        Bitmap user = null;
        if (userImage != null) {
            user = makeRoundedBitmap(scaleBitmap(userImage, 98, 98), 30);
        }
        if (user != null) {
            cv.drawBitmap(user, 57, 23, null);
        }

        Bitmap bitkuang = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.heat_football_user_head_frame);
        cv.drawBitmap(scaleBitmap(bitkuang, 98, 98), 57, 23, null);
//地图
        cv.drawBitmap(scaleBitmap(rotateBitmap(mapBitmap, -90), 1080, 722), 0, 144, null);

        // The chart is drawn after the map, so where the two overlap the chart is on top.
        RadarChart.drawChart(cv, 900, 130, abilities);

        drawShareStats(context, cv, distanceKm, duration, time, address, matchId, lv, forceScore, speed);

        cv.save();
        cv.restore();

        // The finished poster is also written to storage under the name "shareImage". An
        // IOException is only printed, and the caller still receives the bitmap.
        try {
            BitmapDownloadUtil.saveBitmap(finalBitmap, BitmapDownloadUtil.prepareSaveFile(context, "shareImage"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return finalBitmap;
    }


    //装配横版首页分享图片
    public static Bitmap makeLandscapePoster(Context context, Bitmap mapBitmap, Bitmap bgImg, String distanceKm, String duration, String time, String address, String matchId, String lv, String forceScore, String speed, Double[] abilities, String calorie, String dashCount, String activity) {
        Bitmap finalBitmap = Bitmap.createBitmap(1080, 1080, Bitmap.Config.RGB_565);
        Canvas cv = new Canvas(finalBitmap);
        cv.drawBitmap(finalBitmap, 0, 0, null);
        //背景
        cv.drawColor(context.getResources().getColor(R.color.bg_181D32));
        // This is the sideways variant: the placeholder panel spans (20,20)–(510,1060) on the left
        // half, and the default image is cropped to 490×1040. A user picture is cropped to
        // 530×1080 and fills the left column.
        if (bgImg == null) {
            Bitmap bgBitmap = cropBitmapCenter(BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.heat_football_home_img_bg), 490, 1040);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#263353"));
            paint.setAntiAlias(true);
            cv.drawRoundRect(new RectF(20, 20, 510, 1060), 20, 15, paint);
            cv.drawBitmap(bgBitmap, 20, 20, null);
        } else {
            cv.drawBitmap(cropBitmapCenter(bgImg, 530, 1080), 0, 0, null);
        }
        //头像
        String imaUrl = FootballPrefs.getAvatarUrl(context);
        Bitmap userImage = BitmapDownloadUtil.getUserImage(context, imaUrl);
        Bitmap user = null;
        if (userImage != null) {
            user = makeRoundedBitmap(scaleBitmap(userImage, 80, 80), 30);
        }
        if (user != null) {
            cv.drawBitmap(user, 40, 40, null);
        }

        Bitmap bitkuang = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.heat_football_user_head_frame);
        cv.drawBitmap(scaleBitmap(bitkuang, 80, 80), 40, 40, null);

        Bitmap logo = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.heat_football_start_logo);
        // In this layout the logo moves to the bottom-left corner, at y 988 to 1040.
        cv.drawBitmap(scaleBitmap(logo, 184, 52), 40, 988, null);

        //地图
        cv.drawBitmap(scaleBitmap(mapBitmap, 475, 685), 565, 20, null);

        // The chart origin moves to (540, 130), so the chart sits around the middle of the canvas,
        // above the stats text that begins at y 715.
        RadarChart.drawChart(cv, 540, 130, abilities);

        drawLandscapeStats(context, cv, distanceKm, duration, time, address, matchId, lv, forceScore, speed, calorie, dashCount, activity);

        cv.save();
        cv.restore();

        return finalBitmap;
    }

    //结束页分享
    public static Bitmap makeOverPoster(Context context, Bitmap mapBitmap, String distanceKm, String duration, String time, String address, String matchId) {
        /***装配图片*/
        Bitmap overBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.heat_football_competition_over_bg);
        // The end-page background is scaled to exactly 1080×1920 and then drawn on directly, so
        // every later coordinate in this method and in drawFooterText is in that 1080×1920 space.
        overBitmap = scaleBitmap(overBitmap, 1080, 1920);
        Canvas canvas = new Canvas(overBitmap);
        canvas.drawBitmap(overBitmap, 0, 0, null);

        String imgUrl = FootballPrefs.getAvatarUrl(context);//用户头像

        Bitmap userBitmap = null;    //头像

        Bitmap userImage = BitmapDownloadUtil.getUserImage(context, imgUrl);
        if (userImage != null) {
            //将头像转换成圆形
            userBitmap = makeCircleBitmap(scaleBitmap(userImage, 181, 181));
        }


        Bitmap coordinateBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.coordinate_icon);
        coordinateBitmap = scaleBitmap(coordinateBitmap, 28, 39);
        Bitmap avatarBoxBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar_box);
        // The frame is 195 wide and drawn at x 42, while the 181-wide avatar is drawn at x 49, so
        // both are centred on x 139.5 (42 + 97.5 = 49 + 90.5).
        avatarBoxBitmap = scaleBitmap(avatarBoxBitmap, 195, 196);
        Bitmap distanceUnitBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.distance_unit);
        distanceUnitBitmap = scaleBitmap(distanceUnitBitmap, 72, 34);
        Bitmap playtimeDesBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.playtime_des);
        playtimeDesBitmap = scaleBitmap(playtimeDesBitmap, 72, 34);
        Bitmap footballBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.football_icon);
        footballBitmap = scaleBitmap(footballBitmap, 70, 70);
        Bitmap saveShareBottomBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.heat_football_save_share_bottom);
        saveShareBottomBitmap = scaleBitmap(saveShareBottomBitmap, 1080, 420);

        Bitmap qrcodeTextBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.heat_football_qrcode_text);
        qrcodeTextBitmap = scaleBitmap(qrcodeTextBitmap, 228, 22);


        String url = FootballPrefs.getFootballDownloadUrl(context);
        // The QR bitmap is drawn at (850, 50) at whatever size QrCodeUtil returns; unlike the
        // other images, it is not passed through scaleBitmap.
        Bitmap qrCodeBitmap = QrCodeUtil.getQrCodeBitmap(context, url);

        /***创建图层*/
        //地图
        canvas.drawBitmap(scaleBitmap(mapBitmap, 854, 1245), 112, 194, null);
        //底部图层
        canvas.drawBitmap(saveShareBottomBitmap, 0, 1500, null);

        //足球
        canvas.drawBitmap(footballBitmap, 55, 48, null);

        //用户头像
        if (userBitmap != null) {
            canvas.drawBitmap(userBitmap, 49, 1515, null);
        }

        //头像框
        canvas.drawBitmap(avatarBoxBitmap, 42, 1515, null);

        // distanceKm must parse as a float; a non-numeric string throws NumberFormatException and
        // null throws NullPointerException. Values strictly above 10 push the unit 18 px right to
        // make room for a wider number: "12.5" places it at x 230, while "10" or "8.2" places it
        // at x 212.
        if (Float.valueOf(distanceKm) > 10) {
            canvas.drawBitmap(distanceUnitBitmap, 230, 1832, null);
        } else {
            canvas.drawBitmap(distanceUnitBitmap, 212, 1832, null);
        }

        canvas.drawBitmap(playtimeDesBitmap, 796, 1832, null);

        //地址定位图标
        canvas.drawBitmap(coordinateBitmap, 652, 1584, null);

        //二维码
        canvas.drawBitmap(qrCodeBitmap, 850, 50, null);

        //二维码底部图层
        canvas.drawBitmap(qrcodeTextBitmap, 610, 150, null);

        // Text is drawn last, so it lies over the bottom panel and the icons already placed.
        drawFooterText(context, canvas, distanceKm, duration, time, address, matchId);

        canvas.save();
        canvas.restore();


        return overBitmap;
    }


    /**绘制首页文字*/
    public static void drawHomeStats(Context context, Canvas canvas, String distanceKm, String duration, String time, String address,
                                     String matchId, String lv, String forceScore, String speed, String calorie, String dashCount, String activity) {
        // Both typefaces are loaded from assets on every call; tf is used for the level text and
        // tfNum for all numeric stat values.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/YouSheBiaoTiHei-2.ttf");
        Typeface tfNum = Typeface.createFromAsset(context.getAssets(), "fonts/BEBAS.TTF");
        //先清除画布上的区块，在填充文字
        {
            // The nickname row spans y 60–106 and starts at x 134, just right of the 80 px avatar
            // drawn at x 40.
            Rect rect = new Rect(134, 60, 730, 106);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            Paint p = new Paint();
            p.setColor(Color.WHITE);
            p.setTextSize(35);
            p.setTypeface(Typeface.DEFAULT_BOLD);
            p.setStyle(Paint.Style.FILL);
            p.setTextAlign(Paint.Align.LEFT);
            Paint.FontMetrics fm = p.getFontMetrics();
            // The baseline is centred on the row. For example, if top is −40 and bottom is 10 at
            // this size, then for the row 60–106 (centreY 83) dy = 83 + 20 − 5 = 98, so the glyph
            // box 58–108 is centred on 83. The same formula positions every text row below.
            int dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            String nickName = FootballPrefs.getNickname(context);
            // Names wider than 350 px at this paint's size are cut and end with an ellipsis;
            // shorter names are kept as they are.
            nickName = TextUtils.ellipsize(nickName, new TextPaint(p), 350, TextUtils.TruncateAt.END).toString();
            canvas.drawText(nickName, rect.left, dy, p);
            //绘制lv
            float wd = p.measureText(nickName);
            // The width is capped at the 350 px ellipsize limit, so the level text never starts
            // beyond 134 + 350 + 5 = 489.
            if (wd > 350) {
                wd = 350;
            }

            // The level text starts 5 px after the nickname. For example, a 200 px name puts it at
            // x 339.
            rect = new Rect((int) (134 + wd) + 5, 60, 810, 106);
            paint.setColor(Color.TRANSPARENT);
            canvas.drawRect(rect, paint);

            p.setColor(Color.WHITE);
            p.setTextSize(38);
            p.setTypeface(tf);
            p.setStyle(Paint.Style.FILL);
            // The width is measured only after the size and typeface change, so the gradient below
            // spans exactly the drawn level string.
            float lvWidth = p.measureText(lv);
            Log.d("BitmapUtil", "lvWidth: " + lvWidth);
            // The horizontal gradient runs from the text's left edge across lvWidth. The colour
            // blends between the first two stops over the first 70 % and then stays at the last
            // colour; CLAMP holds the end colours beyond that span. For example, a 60 px level
            // starting at 489 finishes its blend at 531.
            p.setShader(new LinearGradient(rect.left, 0, rect.left + lvWidth, 0, new int[]{Color.parseColor("#FFFDB05E"), Color.parseColor("#FFFF904F"), Color.parseColor("#FFFF904F")}, new float[]{0, 0.7f, 1}, Shader.TileMode.CLAMP));
            // Font metrics are re-read because the size and typeface changed; reusing the earlier
            // metrics would misplace the baseline.
            fm = p.getFontMetrics();
            dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText(lv, rect.left, dy, p);
        }

        {
            Paint p = new Paint();
            p.setColor(context.getResources().getColor(R.color.heat_football_util));
            p.setTextSize(30);
            p.setStyle(Paint.Style.FILL);
            p.setTextAlign(Paint.Align.LEFT);
            // The date carries a leading space, which serves as the gap between the address and
            // the date on the same row.
            String date = " " + TimeUtils.formatDate(time);
            float wdDate = p.measureText(date);
            //地址定位图标
            Bitmap addBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.heat_football_icon_place_new);
            addBitmap = scaleBitmap(addBitmap, 28, 28);
            // The 28×28 place icon at (31, 1037) sits at the left end of the address row (y
            // 1036–1065).
            canvas.drawBitmap(addBitmap, 31, 1037, null);

            // The date width is subtracted from 850 to bound the address area. For example, a 200
            // px date gives a right edge of 650.
            int right = (int) (850 - wdDate);
            Rect rectAddress = new Rect(64, 1036, right, 1065);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rectAddress, paint);

            Paint pPlace = new Paint();
            pPlace.setColor(context.getResources().getColor(R.color.heat_football_util));
            pPlace.setTextSize(30);
            pPlace.setStyle(Paint.Style.FILL);
            pPlace.setTextAlign(Paint.Align.RIGHT);
            Paint.FontMetrics fm = pPlace.getFontMetrics();
            int dy = (int) (rectAddress.centerY() - fm.top / 2 - fm.bottom / 2);
            // The address is cut with an ellipsis to at most 710 px at size 30 before it is
            // measured and drawn.
            address = TextUtils.ellipsize(address, new TextPaint(pPlace), 710, TextUtils.TruncateAt.END).toString();
            float wd = pPlace.measureText(address);
            canvas.drawText(address, rectAddress.left, dy, p);
            // The date is placed right after the address: the address starts at x 64, and 50 + 15
            // = 65, so the date's leading space follows the address almost directly. For example,
            // a 300 px address puts the date at x 365.
            int left = (int) (wd + 50 + 15);
            rectAddress = new Rect(left, 1036, 850, 1065);
            paint.setColor(Color.TRANSPARENT);
            canvas.drawRect(rectAddress, paint);

            fm = p.getFontMetrics();
            dy = (int) (rectAddress.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText(date, rectAddress.left, dy, p);
        }

        // 时长数值的水平中心与右边界，下面的冲刺次数、卡路里按它对齐
        float cx;
        int durationRight;

        //绘制内容－时间
        {
            Paint p = new Paint();
            p.setColor(Color.WHITE);
            p.setTextSize(45);
            p.setTypeface(tfNum);
            p.setStyle(Paint.Style.FILL);
            float wd = p.measureText(duration);
            // cx and durationRight record the centre and right edge of the duration value in the
            // right-hand column. For example, a 120 px value gives cx 960 and a right edge of
            // 1020, and the dash-count and calorie blocks below centre on this cx.
            cx = 900 + wd / 2;
            durationRight = (int) (900 + wd);

            Rect rect = new Rect(900, 660, durationRight, 717);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            Paint.FontMetrics fm = p.getFontMetrics();
            int dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText(duration, rect.left, dy, p);

            //时长
            Paint pp = new Paint();
            pp.setColor(context.getResources().getColor(R.color.heat_football_util));
            pp.setTextSize(25);
            pp.setStyle(Paint.Style.FILL);
            float wdLabel = pp.measureText("时长");

            // The label's left edge is half its width left of cx, which centres it under the
            // duration. For example, a 50 px label with cx 960 starts at 935.
            rect = new Rect((int) (cx - wdLabel / 2), 736, (int) (900 + wdLabel), 762);
            paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            fm = paint.getFontMetrics();
            dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText("时长", rect.left, dy, pp);
        }

        //距离
        {
            Paint p = new Paint();
            p.setColor(Color.WHITE);
            p.setTextSize(45);
            p.setTypeface(tfNum);
            p.setStyle(Paint.Style.FILL);
            float wd = p.measureText(distanceKm);
            // Distance is left-aligned at x 730, which is the left-hand stats column; speed and
            // activity share this x further down.
            Rect rect = new Rect(730, 660, (int) (730 + wd), 717);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            Paint.FontMetrics fm = p.getFontMetrics();
            int dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText(distanceKm, rect.left, dy, p);

            //公里
            Paint pp = new Paint();

            pp.setColor(context.getResources().getColor(R.color.heat_football_util));
            pp.setTextSize(25);
            pp.setStyle(Paint.Style.FILL);
            wd = pp.measureText("公里");

            // The unit label is left-aligned under the distance number at the same x 730.
            rect = new Rect(730, 736, (int) (730 + wd / 2), 762);
            paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            fm = paint.getFontMetrics();
            dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText("公里", rect.left, dy, pp);
        }

        //速度
        {
            Paint p = new Paint();
            p.setColor(Color.WHITE);
            p.setTextSize(45);
            p.setTypeface(tfNum);
            p.setStyle(Paint.Style.FILL);
            float wd = p.measureText(speed);

            Rect rect = new Rect(730, 785, (int) (730 + wd), 842);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            Paint.FontMetrics fm = p.getFontMetrics();
            int dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText(speed, rect.left, dy, p);


            //每百米
            Paint pp = new Paint();
            pp.setColor(context.getResources().getColor(R.color.heat_football_util));
            pp.setTextSize(20);
            pp.setStyle(Paint.Style.FILL);
            float wdM = pp.measureText("每百米");

            // The per-100 m unit starts 5 px after the speed value. Its row (815–841) ends where
            // the number's row ends, so the smaller text sits low beside the number.
            rect = new Rect((int) (730 + wd + 5), 815, (int) (730 + wd + 5 + wdM), 841);
            paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            fm = pp.getFontMetrics();
            dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText("每百米", rect.left, dy, pp);


            //冲刺速度
            Paint ppSpeed = new Paint();
            ppSpeed.setColor(context.getResources().getColor(R.color.heat_football_util));
            ppSpeed.setTextSize(25);
            ppSpeed.setStyle(Paint.Style.FILL);
            float wdS = ppSpeed.measureText("冲刺速度");

            // The speed caption goes on the label row under the value (855–882), mirroring the
            // dash-count caption in the right column.
            rect = new Rect(730, 855, (int) (730 + wdS), 882);
            paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            fm = ppSpeed.getFontMetrics();
            dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText("冲刺速度", rect.left, dy, ppSpeed);
        }

        //卡路里、消耗热量
        {
            Paint ppcallorie = new Paint();
            ppcallorie.setColor(context.getResources().getColor(R.color.heat_football_util));
            ppcallorie.setTextSize(20);
            ppcallorie.setStyle(Paint.Style.FILL);
            float wdForK = ppcallorie.measureText("千卡");

            Paint p1 = new Paint();
            p1.setColor(Color.WHITE);
            p1.setTextSize(45);
            p1.setTypeface(tfNum);
            p1.setStyle(Paint.Style.FILL);
            float wd = p1.measureText(calorie);

            // The value and the kilocalorie unit are centred as a pair on cx. For example, with cx
            // 960, a 60 px value and a 40 px unit, the value spans 910–970 and the unit (from the
            // rect that follows) starts at 975, leaving a 5 px gap.
            Rect rect = new Rect((int) (cx - wd / 2 - wdForK / 2), 910, durationRight, 957);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            Paint.FontMetrics fm = p1.getFontMetrics();
            int dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText(calorie, rect.left, dy, p1);

            //千卡
            rect = new Rect((int) (cx + wd / 2 - wdForK / 2) + 5, 940, (int) (cx + wd / 2 + wdForK / 2) + 5, 966);
            paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            fm = ppcallorie.getFontMetrics();
            dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText("千卡", rect.left, dy, ppcallorie);

            //消耗热量
            Paint paByCal = new Paint();
            paByCal.setColor(context.getResources().getColor(R.color.heat_football_util));
            paByCal.setTextSize(25);
            paByCal.setStyle(Paint.Style.FILL);
            float wdByCal = paByCal.measureText("消耗热量");

            // The caption is centred on cx on its own row, 986–1013.
            rect = new Rect((int) (cx - wdByCal / 2), 986, durationRight, 1013);
            paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            fm = paByCal.getFontMetrics();
            dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText("消耗热量", rect.left, dy, paByCal);
        }

        //冲刺次数
        {
            Paint p = new Paint();
            p.setColor(Color.WHITE);
            p.setTextSize(45);
            p.setTypeface(tfNum);
            p.setStyle(Paint.Style.FILL);
            float wd = p.measureText(dashCount);

            // The dash count is centred on cx. For example, a 40 px value with cx 960 starts at x
            // 940, so it lines up under the duration.
            Rect rect = new Rect((int) (cx - wd / 2), 785, durationRight, 842);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            Paint.FontMetrics fm = p.getFontMetrics();
            int dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText(dashCount, rect.left, dy, p);

            //次
            Paint pa = new Paint();
            pa.setColor(context.getResources().getColor(R.color.heat_football_util));
            pa.setTextSize(25);
            pa.setStyle(Paint.Style.FILL);
            float wdTime = pa.measureText("冲刺次数");

            // The caption is centred on cx in the same way as the duration label.
            rect = new Rect((int) (cx - wdTime / 2), 855, durationRight, 882);
            paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            fm = pa.getFontMetrics();
            dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText("冲刺次数", rect.left, dy, pa);
        }
        //活动分钟
        {
            Paint p = new Paint();
            p.setColor(Color.WHITE);
            p.setTextSize(45);
            p.setTypeface(tfNum);
            p.setStyle(Paint.Style.FILL);
            float wd = p.measureText(activity);

            // Activity minutes are left-aligned in the x 730 column, on the same row as the
            // calorie value (910–957).
            Rect rect = new Rect(730, 910, (int) (730 + wd), 957);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            Paint.FontMetrics fm = p.getFontMetrics();
            int dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText(activity, rect.left, dy, p);

            //分钟
            Paint pa = new Paint();
            pa.setColor(context.getResources().getColor(R.color.heat_football_util));
            pa.setTextSize(20);
            pa.setStyle(Paint.Style.FILL);
            float wdTime = pa.measureText("分钟");

            // The minutes unit follows the value after a 5 px gap, using the same placement as the
            // speed unit.
            rect = new Rect((int) (730 + wd + 5), 940, (int) (730 + wd + 5 + wdTime), 966);
            paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            fm = pa.getFontMetrics();
            dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText("分钟", rect.left, dy, pa);
        }

        //中高强度
        {
            Paint p = new Paint();
            p.setColor(context.getResources().getColor(R.color.heat_football_util));
            p.setTextSize(25);
            p.setStyle(Paint.Style.FILL);
            float wd = p.measureText("中高强度");

            // The caption under the activity value is left-aligned at x 730, on the same row as
            // the calorie caption.
            Rect rect = new Rect(730, 986, (int) (730 + wd), 1013);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            Paint.FontMetrics fm = p.getFontMetrics();
            int dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText("中高强度", rect.left, dy, p);
        }
    }

    /**绘制分享文字*/
    public static void drawShareStats(Context context, Canvas canvas, String distanceKm, String duration, String time, String address,
                                      String matchId, String lv, String forceScore, String speed) {
        // The share layout reuses the two font assets; tf also styles the heat-score heading and
        // the match-number text.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/YouSheBiaoTiHei-2.ttf");
        Typeface tfNum = Typeface.createFromAsset(context.getAssets(), "fonts/BEBAS.TTF");
        // 等级文字的画笔，后面也用它测量“本场热力值”的宽度
        Paint pLv = new Paint();
        //先清除画布上的区块，在填充文字
        {
            // The name row spans x 178–740 and y 26–72, to the right of the 98 px avatar drawn at
            // x 57.
            Rect rect = new Rect(178, 26, 740, 72);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            Paint p = new Paint();
            p.setColor(Color.WHITE);
            p.setTextSize(35);
            p.setTypeface(Typeface.DEFAULT_BOLD);
            p.setStyle(Paint.Style.FILL);
            p.setTextAlign(Paint.Align.LEFT);
            Paint.FontMetrics fm = p.getFontMetrics();
            int dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            String nickName = FootballPrefs.getNickname(context);
            nickName = TextUtils.ellipsize(nickName, new TextPaint(p), 400, TextUtils.TruncateAt.END).toString();
            canvas.drawText(nickName, rect.left, dy, p);
            //绘制lv
            float wd = p.measureText(FootballPrefs.getNickname(context));
            if (wd > 400) {
                wd = 400;
            }
            // The level starts at 178 + min(name width, 400) + 5; for a 150 px name that is x 333.
            rect = new Rect((int) (178 + wd) + 5, 26, 740, 72);
            paint.setColor(Color.TRANSPARENT);
            canvas.drawRect(rect, paint);

            pLv.setColor(Color.WHITE);
            pLv.setTextSize(38);
            pLv.setTypeface(tf);
            pLv.setStyle(Paint.Style.FILL);
            float lvWidth = pLv.measureText(lv);
            Log.d("BitmapUtil", "lvWidth: " + lvWidth);
            // The gradient starts at the same x as the level rect and spans lvWidth, so the colour
            // sweep covers just the level text.
            pLv.setShader(new LinearGradient((int) (178 + wd) + 5, 0, (int) (178 + wd) + 5 + lvWidth, 0, new int[]{Color.parseColor("#FFFDB05E"), Color.parseColor("#FFFF904F"), Color.parseColor("#FFFF904F")}, new float[]{0, 0.7f, 1}, Shader.TileMode.CLAMP));
            fm = pLv.getFontMetrics();
            dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText(lv, rect.left, dy, pLv);

            // The second row (y 89–118) holds the formatted timestamp and the address, joined by a
            // space.
            rect = new Rect(178, 89, 740, 118);
            paint.setColor(Color.TRANSPARENT);
            canvas.drawRect(rect, paint);

            Paint pp = new Paint();
            pp.setColor(context.getResources().getColor(R.color.heat_football_util));
            pp.setTextSize(25);
            pp.setStyle(Paint.Style.FILL);
            p.setTextAlign(Paint.Align.LEFT);
            fm = pp.getFontMetrics();
            dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            nickName = TimeUtils.formatTimeStamp(time) + " " + address;
            // The combined line is cut with an ellipsis so that it fits 600 px, measured with
            // paint p.
            nickName = TextUtils.ellipsize(nickName, new TextPaint(p), 600, TextUtils.TruncateAt.END).toString();
            canvas.drawText(nickName, rect.left, dy, pp);
        }

        //绘制本场热力值
        {
            // The heat-score row at y 887–925 sits just below the map band, which ends at y 866.
            Rect rect = new Rect(57, 887, 300, 925);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            Paint p = new Paint();
            p.setColor(Color.WHITE);
            p.setTextSize(35);
            p.setTypeface(tf);
            p.setStyle(Paint.Style.FILL);
            p.setTextAlign(Paint.Align.LEFT);
            Paint.FontMetrics fm = p.getFontMetrics();
            int dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText("本场热力值", rect.left, dy, p);

            //1.绘制热力值文字
            float wd = pLv.measureText("本场热力值");
            // The score starts 5 px after the heading, with the heading width measured using pLv
            // (size 38, typeface tf). For example, a 170 px heading puts the score at x 232.
            rect = new Rect((int) (57 + wd + 5), 887, 500, 925);
            paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            Paint pa = new Paint();
            pa.setColor(Color.WHITE);
            pa.setTextSize(35);
            pa.setTypeface(tf);
            pa.setStyle(Paint.Style.FILL);
            float forceScoreWidth = pa.measureText(forceScore);
            // The three-colour gradient spans exactly the score's measured width, with its middle
            // stop at the halfway point.
            pa.setShader(new LinearGradient((int) (57 + wd + 5), 0, (int) (wd + 57 + 5 + forceScoreWidth), 0, new int[]{Color.parseColor("#FFFAF871"), Color.parseColor("#FFFDA657"), Color.parseColor("#FFFF7D3A")}, new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP));
            fm = pa.getFontMetrics();
            dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText(forceScore, rect.left, dy, pa);

            //2.绘制热力足球　第几场
            Paint ppNum = new Paint();
            ppNum.setColor(Color.WHITE);
            ppNum.setTextSize(35);
            ppNum.setTypeface(tf);
            ppNum.setStyle(Paint.Style.FILL);
            float wdNum = ppNum.measureText("热力足球第" + matchId + "场");
            // The match text is right-aligned so that it ends at 1023, which is 57 px from the
            // right edge and mirrors the 57 px left margin. A 300 px string starts at x 723.
            rect = new Rect((int) (1080 - wdNum - 57), 887, 1023, 925);
            paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            Paint.FontMetrics ffm = ppNum.getFontMetrics();
            int dyNum = (int) (rect.centerY() - ffm.top / 2 - ffm.bottom / 2);
            canvas.drawText("热力足球第" + matchId + "场", rect.left, dyNum, ppNum);
        }

        //绘制内容－时间
        {
            Paint p = new Paint();
            p.setColor(Color.WHITE);
            p.setTextSize(60);
            p.setTypeface(tfNum);
            p.setStyle(Paint.Style.FILL);
            float wd = p.measureText(distanceKm);

            // Distance sits at the left margin of x 57, one of the three stats across this row:
            // distance on the left, duration centred, speed on the right.
            Rect rect = new Rect(57, 953, (int) (57 + wd), 1010);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            Paint.FontMetrics fm = p.getFontMetrics();
            int dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText(distanceKm, rect.left, dy, p);

            //公里
            Paint pp = new Paint();
            pp.setColor(context.getResources().getColor(R.color.heat_football_util));
            pp.setTextSize(25);
            pp.setStyle(Paint.Style.FILL);
            float wdK = pp.measureText("公里");
            // The label is centred under the number. For example, a 100 px number and a 50 px
            // label give a label span of 82–132, centred on 107.
            rect = new Rect((int) (57 + wd / 2 - wdK / 2), 1028, (int) (57 + wd / 2 + wdK / 2), 1057);
            paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            fm = paint.getFontMetrics();
            dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText("公里", rect.left, dy, pp);


            //时间
            p.setColor(Color.WHITE);
            // Paint p is reused for the duration, so the size and typeface are set again before it
            // is measured.
            p.setTextSize(60);
            p.setTypeface(tfNum);
            p.setStyle(Paint.Style.FILL);
            wd = p.measureText(duration);
            // Duration is centred on x 540, the horizontal midpoint of the 1080 canvas; a 140 px
            // value spans 470–610.
            rect = new Rect((int) (540 - wd / 2), 953, (int) (540 + wd / 2), 1010);
            paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            fm = p.getFontMetrics();
            dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText(duration, rect.left, dy, p);

            //时长
            pp.setColor(context.getResources().getColor(R.color.heat_football_util));
            pp.setTextSize(25);
            pp.setStyle(Paint.Style.FILL);
            wdK = pp.measureText("时长");

            // The label is centred on 540 under the duration.
            rect = new Rect((int) (540 - wdK / 2), 1028, (int) (540 + wdK / 2), 1057);
            paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            fm = paint.getFontMetrics();
            dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText("时长", rect.left, dy, pp);
        }

        //速度
        {
            Paint p = new Paint();
            p.setColor(Color.WHITE);
            p.setTextSize(60);
            p.setTypeface(tfNum);
            p.setStyle(Paint.Style.FILL);
            float wd = p.measureText(speed);

            Paint pp = new Paint();
            pp.setColor(context.getResources().getColor(R.color.heat_football_util));
            pp.setTextSize(20);
            pp.setStyle(Paint.Style.FILL);
            // The unit width is measured first so that the speed value can be right-aligned in
            // front of it.
            float wdForM = pp.measureText("秒/百米");

            // The number ends 5 px before the unit block, which itself ends at 1023. For example,
            // with an 80 px value and a 60 px unit, the number spans 878–958 and the unit starts
            // at 963.
            Rect rect = new Rect((int) (1080 - wd - wdForM - 57 - 5), 953, (int) (1080 - wdForM - 57 - 5), 1010);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            Paint.FontMetrics fm = p.getFontMetrics();
            int dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText(speed, rect.left, dy, p);


            //每百米
            rect = new Rect((int) (1080 - wdForM - 57), 982, 1023, 1010);
            // The unit rect (982–1010) shares the bottom region of the number's row, so the
            // smaller text sits low beside the value.
            paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            fm = pp.getFontMetrics();
            dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText("每百米", rect.left, dy, pp);


            //最大冲刺速度
            Paint ppSpeed = new Paint();
            ppSpeed.setColor(context.getResources().getColor(R.color.heat_football_util));
            ppSpeed.setTextSize(25);
            ppSpeed.setStyle(Paint.Style.FILL);
            float wdS = ppSpeed.measureText("最大冲刺速度");

            // The caption is centred on 1023 − (value + unit)/2, the middle of the value-plus-unit
            // block. With widths of 80 and 60 that centre is 953, so a 150 px caption spans
            // 878–1028.
            rect = new Rect((int) (1023 - (wd + wdForM) / 2 - wdS / 2), 1028, (int) (1023 - (wd + wdForM) / 2 + wdS / 2), 1057);
            paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            fm = ppSpeed.getFontMetrics();
            dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText("最大冲刺速度", rect.left, dy, ppSpeed);
        }
    }

    /**绘制横图首页文字*/
    public static void drawLandscapeStats(Context context, Canvas canvas, String distanceKm, String duration, String time, String address,
                                          String matchId, String lv, String forceScore, String speed, String calorie, String dashCount, String activity) {
        // Same steps as drawHomeStats, but laid out for the landscape poster: text fills the right
        // half below the chart, with columns at x 600 and x 830.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/YouSheBiaoTiHei-2.ttf");
        Typeface tfNum = Typeface.createFromAsset(context.getAssets(), "fonts/BEBAS.TTF");
        //先清除画布上的区块，在填充文字
        {
            // The name row spans y 40–78 from x 140, to the right of the 80 px avatar at x 40, and
            // names are cut with an ellipsis at 280 px.
            Rect rect = new Rect(140, 40, 710, 78);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            Paint p = new Paint();
            p.setColor(Color.WHITE);
            p.setTextSize(33);
            p.setTypeface(Typeface.DEFAULT_BOLD);
            p.setStyle(Paint.Style.FILL);
            p.setTextAlign(Paint.Align.LEFT);
            Paint.FontMetrics fm = p.getFontMetrics();
            int dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            String nickName = FootballPrefs.getNickname(context);
            nickName = TextUtils.ellipsize(nickName, new TextPaint(p), 280, TextUtils.TruncateAt.END).toString();
            canvas.drawText(nickName, rect.left, dy, p);
            //绘制lv
            float wd = p.measureText(nickName);

            // In this layout the level sits on its own row under the name (y 86–110), starting at
            // the same x 140 rather than after the name.
            rect = new Rect(140, 86, 500, 110);
            paint.setColor(Color.TRANSPARENT);
            canvas.drawRect(rect, paint);

            p.setColor(Color.WHITE);
            p.setTextSize(32);
            p.setTypeface(tf);
            p.setStyle(Paint.Style.FILL);
            float lvWidth = p.measureText(lv);
            Log.d("BitmapUtil", "lvWidth: " + lvWidth);
            // The gradient spans the measured level width from x 140, with the same stops as the
            // portrait version.
            p.setShader(new LinearGradient(rect.left, 0, rect.left + lvWidth, 0, new int[]{Color.parseColor("#FFFDB05E"), Color.parseColor("#FFFF904F"), Color.parseColor("#FFFF904F")}, new float[]{0, 0.7f, 1}, Shader.TileMode.CLAMP));
            fm = p.getFontMetrics();
            dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText(lv, rect.left, dy, p);
        }

        {
            Paint p = new Paint();
            p.setColor(context.getResources().getColor(R.color.heat_football_util));
            p.setTextSize(30);
            p.setStyle(Paint.Style.FILL);
            String date = " " + TimeUtils.formatDate(time);
            float wdDate = p.measureText(date);
            //地址定位图标
            Bitmap addBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.heat_football_icon_place_new);
            addBitmap = scaleBitmap(addBitmap, 28, 28);
            // The place icon at (550, 720) starts the address row, which lies below the chart and
            // left of the date.
            canvas.drawBitmap(addBitmap, 550, 720, null);

            // The address area is bounded by 1050 minus the date width; the right column ends at
            // 1050.
            int right = (int) (1050 - wdDate);
            Rect rectAddress = new Rect(584, 715, right, 745);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rectAddress, paint);

            Paint pPlace = new Paint();
            pPlace.setColor(context.getResources().getColor(R.color.heat_football_util));
            pPlace.setTextSize(30);
            pPlace.setStyle(Paint.Style.FILL);
            Paint.FontMetrics fm = pPlace.getFontMetrics();
            int dy = (int) (rectAddress.centerY() - fm.top / 2 - fm.bottom / 2);
            // The address is cut with an ellipsis to at most 386 px, which leaves room in the
            // 584–1050 span for the date.
            address = TextUtils.ellipsize(address, new TextPaint(pPlace), 386, TextUtils.TruncateAt.END).toString();
            float wd = pPlace.measureText(address);
            canvas.drawText(address, rectAddress.left, dy, pPlace);

            // The date begins directly at the address's right end, 584 + width; its leading space
            // provides the gap.
            int left = (int) (584 + wd);
            rectAddress = new Rect(left, 715, 1050, 745);
            paint.setColor(Color.TRANSPARENT);
            canvas.drawRect(rectAddress, paint);

            fm = p.getFontMetrics();
            dy = (int) (rectAddress.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText(date, rectAddress.left, dy, p);
        }

        // 时长数值的水平中心与右边界，下面的冲刺次数、卡路里按它对齐
        float cx;
        int durationRight;

        //绘制内容－时间
        {
            Paint p = new Paint();
            p.setColor(Color.WHITE);
            p.setTextSize(45);
            p.setTypeface(tfNum);
            p.setStyle(Paint.Style.FILL);
            float wd = p.measureText(duration);
            // The duration column is at x 830. For example, a 120 px value gives cx 890 and a
            // right edge of 950, and the dash-count and calorie blocks centre on this cx.
            cx = 830 + wd / 2;
            durationRight = (int) (830 + wd);

            Rect rect = new Rect(830, 760, durationRight, 817);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            Paint.FontMetrics fm = p.getFontMetrics();
            int dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText(duration, rect.left, dy, p);

            //时长
            Paint pp = new Paint();
            pp.setColor(context.getResources().getColor(R.color.heat_football_util));
            pp.setTextSize(25);
            pp.setStyle(Paint.Style.FILL);
            float wdLabel = pp.measureText("时长");

            // The label is centred under the duration using cx.
            rect = new Rect((int) (cx - wdLabel / 2), 831, (int) (830 + wdLabel), 857);
            paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            fm = paint.getFontMetrics();
            dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText("时长", rect.left, dy, pp);
        }

        //距离
        {
            Paint p = new Paint();
            p.setColor(Color.WHITE);
            p.setTextSize(45);
            p.setTypeface(tfNum);
            p.setStyle(Paint.Style.FILL);
            float wd = p.measureText(distanceKm);
            // Distance is left-aligned at x 600, the left stats column of the landscape layout.
            Rect rect = new Rect(600, 760, (int) (600 + wd), 817);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            Paint.FontMetrics fm = p.getFontMetrics();
            int dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText(distanceKm, rect.left, dy, p);

            //公里
            Paint pp = new Paint();

            pp.setColor(context.getResources().getColor(R.color.heat_football_util));
            pp.setTextSize(25);
            pp.setStyle(Paint.Style.FILL);
            wd = pp.measureText("公里");

            // The unit label goes under the distance, left-aligned at x 600.
            rect = new Rect(600, 831, (int) (600 + wd / 2), 857);
            paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            fm = paint.getFontMetrics();
            dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText("公里", rect.left, dy, pp);
        }

        //速度
        {
            Paint p = new Paint();
            p.setColor(Color.WHITE);
            p.setTextSize(45);
            p.setTypeface(tfNum);
            p.setStyle(Paint.Style.FILL);
            float wd = p.measureText(speed);

            Rect rect = new Rect(600, 865, (int) (600 + wd), 922);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            Paint.FontMetrics fm = p.getFontMetrics();
            int dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText(speed, rect.left, dy, p);


            //每百米
            Paint pp = new Paint();
            pp.setColor(context.getResources().getColor(R.color.heat_football_util));
            pp.setTextSize(20);
            pp.setStyle(Paint.Style.FILL);
            float wdM = pp.measureText("每百米");

            // The per-100 m unit follows the speed value after a 5 px gap, on the lower part of
            // the same row.
            rect = new Rect((int) (600 + wd + 5), 895, (int) (600 + wd + 5 + wdM), 921);
            paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            fm = pp.getFontMetrics();
            dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText("每百米", rect.left, dy, pp);


            //冲刺速度
            Paint ppSpeed = new Paint();
            ppSpeed.setColor(context.getResources().getColor(R.color.heat_football_util));
            ppSpeed.setTextSize(25);
            ppSpeed.setStyle(Paint.Style.FILL);
            float wdS = ppSpeed.measureText("冲刺速度");

            // The speed caption row is 930–955, level with the dash-count caption in the cx
            // column.
            rect = new Rect(600, 930, (int) (600 + wdS), 955);
            paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            fm = ppSpeed.getFontMetrics();
            dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText("冲刺速度", rect.left, dy, ppSpeed);
        }

        //冲刺次数
        {
            Paint p = new Paint();
            p.setColor(Color.WHITE);
            p.setTextSize(45);
            p.setTypeface(tfNum);
            p.setStyle(Paint.Style.FILL);
            float wd = p.measureText(dashCount);

            // The dash count is centred on cx under the duration.
            Rect rect = new Rect((int) (cx - wd / 2), 865, durationRight, 922);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            Paint.FontMetrics fm = p.getFontMetrics();
            int dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText(dashCount, rect.left, dy, p);

            //次
            Paint pa = new Paint();
            pa.setColor(context.getResources().getColor(R.color.heat_football_util));
            pa.setTextSize(25);
            pa.setStyle(Paint.Style.FILL);
            float wdTime = pa.measureText("冲刺次数");

            rect = new Rect((int) (cx - wdTime / 2), 930, durationRight, 957);
            paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            fm = pa.getFontMetrics();
            dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText("冲刺次数", rect.left, dy, pa);
        }

        //卡路里
        {
            Paint ppcallorie = new Paint();
            ppcallorie.setColor(context.getResources().getColor(R.color.heat_football_util));
            ppcallorie.setTextSize(20);
            ppcallorie.setStyle(Paint.Style.FILL);
            float wdForK = ppcallorie.measureText("千卡");

            Paint p1 = new Paint();
            p1.setColor(Color.WHITE);
            p1.setTextSize(45);
            p1.setTypeface(tfNum);
            p1.setStyle(Paint.Style.FILL);
            float wd = p1.measureText(calorie);

            // Value and unit are centred as a pair on cx with a 5 px gap, as in drawHomeStats;
            // here the rows are shifted down to 970–1026.
            Rect rect = new Rect((int) (cx - wd / 2 - wdForK / 2), 970, durationRight, 1017);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            Paint.FontMetrics fm = p1.getFontMetrics();
            int dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText(calorie, rect.left, dy, p1);

            //千卡
            rect = new Rect((int) (cx + wd / 2 - wdForK / 2) + 5, 1000, (int) (cx + wd / 2 + wdForK / 2) + 5, 1026);
            paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            fm = ppcallorie.getFontMetrics();
            dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText("千卡", rect.left, dy, ppcallorie);

            //消耗热量
            Paint paByCal = new Paint();
            paByCal.setColor(context.getResources().getColor(R.color.heat_football_util));
            paByCal.setTextSize(25);
            paByCal.setStyle(Paint.Style.FILL);
            float wdByCal = paByCal.measureText("消耗热量");

            // The caption is centred on cx at y 1031–1058, matching the intensity caption row on
            // the left.
            rect = new Rect((int) (cx - wdByCal / 2), 1031, durationRight, 1058);
            paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            fm = paByCal.getFontMetrics();
            dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText("消耗热量", rect.left, dy, paByCal);
        }

        //活动分钟
        {
            Paint p = new Paint();
            p.setColor(Color.WHITE);
            p.setTextSize(45);
            p.setTypeface(tfNum);
            p.setStyle(Paint.Style.FILL);
            float wd = p.measureText(activity);

            // Activity minutes share the x 600 column with distance and speed.
            Rect rect = new Rect(600, 970, (int) (600 + wd), 1017);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            Paint.FontMetrics fm = p.getFontMetrics();
            int dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText(activity, rect.left, dy, p);

            //分钟
            Paint pa = new Paint();
            pa.setColor(context.getResources().getColor(R.color.heat_football_util));
            pa.setTextSize(20);
            pa.setStyle(Paint.Style.FILL);
            float wdTime = pa.measureText("分钟");

            // The minutes unit starts 5 px after the value.
            rect = new Rect((int) (600 + wd + 5), 1000, (int) (600 + wd + 5 + wdTime), 1026);
            paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            fm = pa.getFontMetrics();
            dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText("分钟", rect.left, dy, pa);
        }

        //中高强度
        {
            Paint p = new Paint();
            p.setColor(context.getResources().getColor(R.color.heat_football_util));
            p.setTextSize(25);
            p.setStyle(Paint.Style.FILL);
            float wd = p.measureText("中高强度");

            // This caption sits under the activity value, on the same row as the calorie caption.
            Rect rect = new Rect(600, 1031, (int) (600 + wd), 1058);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);

            Paint.FontMetrics fm = p.getFontMetrics();
            int dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText("中高强度", rect.left, dy, p);
        }
    }

    /**
     * 绘制足球结束页文字
     */
    public static void drawFooterText(Context context, Canvas canvas, String distanceKm, String duration, String time, String address,
                                      String matchId) {
        //绘制场地地址
        Rect rect = new Rect(690, 1586, 990, 1624);
        // Every rect here is in the 1080×1920 space of makeOverPoster. The address row starts at x
        // 690, just right of the location icon drawn at x 652 with a width of 28.
        Paint paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect, paint);

        Paint p = new Paint();
        p.setColor(Color.BLACK);
        p.setTextSize(40);
        p.setTypeface(Typeface.DEFAULT_BOLD);
        p.setStyle(Paint.Style.FILL);
        p.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = p.getFontMetrics();
        int dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
        // The address is cut with an ellipsis at 350 px at size 40 before it is drawn.
        String nickName = TextUtils.ellipsize(address, new TextPaint(p), 350, TextUtils.TruncateAt.END).toString();
        canvas.drawText(nickName, rect.left, dy, p);

        //绘制时间
        rect = new Rect(686, 1740, 990, 1792);
        // The duration row (1740–1792) is drawn in 70 px bold black type on the bottom panel.
        paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect, paint);

        p = new Paint();
        p.setColor(Color.BLACK);
        p.setTextSize(70);
        p.setTypeface(Typeface.DEFAULT_BOLD);
        p.setStyle(Paint.Style.FILL);
        p.setTextAlign(Paint.Align.LEFT);
        fm = p.getFontMetrics();
        dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
        canvas.drawText(duration, rect.left, dy, p);

        //绘制距离
        rect = new Rect(182, 1740, 310, 1792);
        // The distance value starts at x 182, on the same row as the duration; its unit image is
        // drawn at y 1832, below this row.
        paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect, paint);

        Paint pt = new Paint();
        pt.setColor(Color.BLACK);
        pt.setTextSize(70);
        pt.setTypeface(Typeface.DEFAULT_BOLD);
        pt.setStyle(Paint.Style.FILL);
        pt.setTextAlign(Paint.Align.LEFT);
        fm = pt.getFontMetrics();
        dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
        canvas.drawText(distanceKm, rect.left, dy, pt);

        //绘制第几场
        {
            // The match line is white and sits at (154, 71), just right of the 70 px football icon
            // drawn at x 55.
            Rect rectByMatch = new Rect(154, 71, 546, 111);
            Paint paintc = new Paint();
            paintc.setColor(Color.TRANSPARENT);
            paintc.setStyle(Paint.Style.FILL);
            canvas.drawRect(rectByMatch, paintc);

            Paint pm = new Paint();
            pm.setColor(Color.WHITE);
            pm.setTextSize(45);
            pm.setTypeface(Typeface.DEFAULT_BOLD);
            pm.setStyle(Paint.Style.FILL);
            pm.setTextAlign(Paint.Align.LEFT);
            fm = pm.getFontMetrics();
            dy = (int) (rectByMatch.centerY() - fm.top / 2 - fm.bottom / 2);
            // The match number is wrapped with spaces on both sides inside the label text.
            canvas.drawText("热力足球第 " + matchId + " 场", rectByMatch.left, dy, pm);
        }

        //绘制姓名
        rect = new Rect(242, 1582, 516, 1622);
        // The name row starts at x 242, clear of the avatar frame that ends at 42 + 195 = 237.
        paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect, paint);

        p = new Paint();
        p.setColor(Color.BLACK);
        p.setTextSize(55);
        p.setTypeface(Typeface.DEFAULT_BOLD);
        p.setStyle(Paint.Style.FILL);
        p.setTextAlign(Paint.Align.LEFT);
        fm = p.getFontMetrics();
        dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
        nickName = FootballPrefs.getNickname(context);
        // The nickname is cut with an ellipsis to at most 400 px at size 55.
        nickName = TextUtils.ellipsize(nickName, new TextPaint(p), 400, TextUtils.TruncateAt.END).toString();
        canvas.drawText(nickName, rect.left, dy, p);
        //绘制日期
        rect = new Rect(242, 1648, 516, 1674);
        // The date row (1648–1674) sits under the name in the same x 242 column.
        paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect, paint);

        Paint pDate = new Paint();
        pDate.setColor(Color.BLACK);
        pDate.setTextSize(30);
        pDate.setTypeface(Typeface.DEFAULT_BOLD);
        pDate.setStyle(Paint.Style.FILL);
        pDate.setTextAlign(Paint.Align.LEFT);
        // The baseline here is computed from the metrics of p, the 55 px name paint, although the
        // text is drawn with pDate.
        fm = p.getFontMetrics();
        dy = (int) (rect.centerY() - fm.top / 2 - fm.bottom / 2);
        // time is drawn exactly as passed; it is not sent through TimeUtils as it is in the other
        // layouts.
        canvas.drawText(time, rect.left, dy, pDate);

    }

    /**
     * 将Bitmap转换成圆形
     */
    public static Bitmap makeCircleBitmap(Bitmap bitmap) {
        // ARGB_8888 keeps an alpha channel, so pixels outside the circle stay transparent; a
        // square input gives a true circle, while a rectangular one gives an ellipse.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xFF424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);//清除画布
        paint.setColor(color);
        canvas.drawOval(rectF, paint);//在画布上绘制一个圆形框
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));//当两张Bitmap相交处绘制Bitmap
        // With SRC_IN, source pixels survive only where the oval was painted, so the result is the
        // input cut to the oval and transparent elsewhere.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * 将Bitmap转换成圆角Bitmap
     */
    public static Bitmap makeRoundedBitmap(Bitmap bitmap, int pixels) {
        // Returns a copy with corners of radius pixels on both axes; for example, 30 on an 80×80
        // avatar leaves a 20 px straight run along each side.
        Bitmap roundedBitmap = null;
        try {
            // ARGB_4444 keeps an alpha channel for the transparent corners, at 4 bits per channel.
            roundedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
            final int color = 0xFF424242;
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);
            final float roundPx = pixels;
            Canvas canvasB = new Canvas(roundedBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            canvasB.drawARGB(0, 0, 0, 0);//清除画布
            paint.setColor(color);
            canvasB.drawRoundRect(rectF, roundPx, roundPx, paint);//在画布上绘制一个圆角矩形框
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));//当两张Bitmap相交处绘制Bitmap
            // SRC_IN keeps the input only inside the rounded rectangle drawn just before it.
            canvasB.drawBitmap(bitmap, rect, rect, paint);
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the unrounded input is returned, so callers always get a bitmap
            // back.
            return bitmap;
        }
        return roundedBitmap;
    }

    /**
     * 对图片进行旋转处理--Bitmap，旋转后回收原始bitmap
     *
     * @param bmp
     * @param rotateDegree
     */
    public static Bitmap rotateBitmapRecycling(Bitmap bmp, float rotateDegree) {

        // Works like rotateBitmap, but takes a float angle and releases the input. A null input
        // returns null before anything else happens.
        if (bmp == null) {
            return null;
        }
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(rotateDegree);
        Bitmap retBmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight,
                matrix, false);
        // createBitmap may hand back the source object itself; recycling it in that case would
        // destroy the result, so the source is kept.
        if (retBmp.equals(bmp)) {

            return retBmp;
        } else {
            // Otherwise the source's pixels are freed, so callers must not draw or read bmp after
            // this call.
            bmp.recycle();// 源bitmap对象回收
        }

        return retBmp;
    }

    /**
     * 图片的缩放方法
     *
     * @param bitmap   ：源图片资源
     * @param newWidth ：缩放后宽度
     * @param newHeight：缩放后高度
     * @return ：返回缩放后的图片
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float newWidth, float newHeight) {
        // Stretches to exactly newWidth×newHeight using separate x and y factors, so the aspect
        // ratio is not kept.
        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();
        float scaleWidth = 0f;
        float scaleHeight = 0f;
        // For example, a 1000×500 source scaled to 462×665 gets factors of 0.462 and 1.33. A
        // zero-width source would produce an infinite factor.
        scaleWidth = newWidth / imgWidth;
        scaleHeight = newHeight / imgHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // The last argument enables filtering, which smooths the resampled pixels.
        Bitmap bitmap_zoom = Bitmap.createBitmap(bitmap, 0, 0, imgWidth, imgHeight, matrix, true);
        return bitmap_zoom;
    }

    /**
     * 居中裁剪
     *
     * @param bitmap
     * @param newWidth
     * @param newHeight
     * @return
     */
    public static Bitmap cropBitmapCenter(Bitmap bitmap, float newWidth, float newHeight) {
        // Fills newWidth×newHeight without distortion by scaling uniformly until the box is
        // covered and then cutting the overflow evenly from both sides.
        Bitmap bitmap_zoom;
        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();

        float scaleWidth;
        float scaleHeight;
        // 判断比例，按照占比多的进行缩放
        if ((float) imgWidth / imgHeight > newWidth / newHeight) {
            // The source is relatively wider than the target, so height decides the scale and the
            // width overflows and is trimmed left and right.
            scaleWidth = newHeight / imgHeight;
            scaleHeight = newHeight / imgHeight;
        } else {
            // Otherwise width decides the scale. For example, 2000×1000 into 1080×520 compares 2.0
            // with about 2.08, takes this branch, and scales by 0.54 to 1080×540.
            scaleWidth = newWidth / imgWidth;
            scaleHeight = newWidth / imgWidth;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // The crop that follows takes the middle region. In the 1080×540 example the top offset is
        // (540 − 520)/2 = 10, and the horizontal offset is 0.
        bitmap_zoom = Bitmap.createBitmap(bitmap, 0, 0, imgWidth, imgHeight, matrix, true);
        // 居中裁剪
        bitmap_zoom = Bitmap.createBitmap(bitmap_zoom
                , (int) ((bitmap_zoom.getWidth() - newWidth) / 2)
                , (int) ((bitmap_zoom.getHeight() - newHeight) / 2)
                , (int) newWidth
                , (int) newHeight);

        // The result is exactly (int)newWidth × (int)newHeight; rounding inside createBitmap can
        // make the scaled image a pixel short of the box.
        return bitmap_zoom;
    }


}
