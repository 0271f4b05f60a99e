package com.android.heatfootball.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image view that plays a GIF decoded from a stream with android.graphics.Movie, scaled to fit and
 * centred. Without a movie it draws as a plain ImageView.
 */
public class GifImageView extends AppCompatImageView {
    public Movie movie;
    public long movieStart; // 播放起点 (uptime), 0 表示下一帧开始计时
    public int currentTime; // 当前帧时间 ms
    public boolean paused;
    public boolean autoStop; // 播完停在最后一帧, 不循环

    public GifImageView(Context context) {
        this(context, null);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie cannot draw on a hardware canvas on older releases.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Decodes the whole stream and closes it, then plays from the start. A null stream (an asset
     * that could not be opened) leaves no movie.
     */
    public void setMovieResource(InputStream is) {
        movie = null;
        if (is != null) {
            movie = Movie.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
                // ignore
            }
        }
        currentTime = 0;
        movieStart = 0;
        paused = false;
        requestLayout();
        invalidate();
    }

    public void setMovieTime(int time) {
        currentTime = time;
        movieStart = SystemClock.uptimeMillis() - time;
        invalidate();
    }

    /**
     * Pausing keeps the current frame; resuming continues from it.
     */
    public void setPaused(boolean paused) {
        if (this.paused && !paused) {
            movieStart = SystemClock.uptimeMillis() - currentTime;
        }
        this.paused = paused;
        invalidate();
    }

    public void setAutoStop(boolean autoStop) {
        this.autoStop = autoStop;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
                resolveSize(movie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            return;
        }
        // A single-frame GIF reports 0; it is treated as one second so the clock still runs.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        if (!paused) {
            long now = SystemClock.uptimeMillis();
            if (movieStart == 0) {
                movieStart = now;
            }
            int elapsed = (int) (now - movieStart);
            if (autoStop && elapsed >= duration) {
                currentTime = duration - 1;
                paused = true;
            } else {
                currentTime = elapsed % duration;
            }
        }
        movie.setTime(currentTime);

        // 等比缩放居中
        float scale = Math.min((float) getWidth() / Math.max(1, movie.width()),
                (float) getHeight() / Math.max(1, movie.height()));
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2f, (getHeight() - movie.height() * scale) / 2f);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();

        if (!paused) {
            postInvalidateOnAnimation();
        }
    }
}
