/*
 * Decodes a raw GIF resource into a Movie and draws it frame by frame, scaled to fit and centred.
 * setMovieResource loads the movie and resets the start time, onMeasure sizes the view to the
 * movie, and onDraw picks the frame from the elapsed time and schedules the next draw.
 */
package com.app.huiyicheng.taohong.ui.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * Plays an animated GIF resource in a loop. A resource that cannot be decoded leaves the view
 * empty.
 */
public class GiftView extends View {
    private Movie movie;
    private long movieStart;

    public GiftView(Context context) {
        super(context);
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMovieResource(int resId) {
        movie = null;
        try {
            InputStream is = getResources().openRawResource(resId);
            movie = Movie.decodeStream(is);
            is.close();
        } catch (Throwable e) {
            movie = null;
        }
        movieStart = 0;
        // Movie is drawn through a software layer, since it does not render on
        // hardware-accelerated canvases.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null && movie.width() > 0 && movie.height() > 0) {
            setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
                    resolveSize(movie.height(), heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Zero means no frame has been drawn yet, so the first draw starts the clock, and
        // setMovieResource resets it to restart playback.
        if (movieStart == 0) {
            movieStart = now;
        }
        // A movie that reports no duration uses 1000 ms, so the modulo below never divides by
        // zero.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        // Elapsed time wrapped by the duration loops playback: 2500 ms into a 1000 ms GIF shows
        // the frame at 500 ms.
        movie.setTime((int) ((now - movieStart) % duration));
        // The smaller ratio keeps the whole frame visible: a 200x100 GIF in a 400x400 view scales
        // by 2 and is shifted down 100 px to centre it.
        float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Asks for the next frame, so the view keeps redrawing for as long as it is drawn.
        postInvalidateOnAnimation();
    }
}
