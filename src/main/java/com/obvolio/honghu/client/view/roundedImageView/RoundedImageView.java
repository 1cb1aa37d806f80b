/*
 * Wraps super.draw in a clip path that is rebuilt from the view's current size on every draw.
 * Overriding draw rather than onDraw is what brings the background inside the clip.
 */
package com.obvolio.honghu.client.view.roundedImageView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.obvolio.honghu.client.R;

/**
 * ImageView clipped to an oval (app:riv_oval="true") or to rounded corners
 * (app:riv_corner_radius). The background is clipped too. Without either attribute it draws as a
 * plain ImageView.
 */
public class RoundedImageView extends AppCompatImageView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float cornerRadius;
    private boolean oval;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Views built in code have no attributes, so they keep a radius of 0 and oval false.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
            cornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0f);
            oval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
            a.recycle();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Skips path building and clipping when neither shape applies.
        if (!oval && cornerRadius <= 0) {
            super.draw(canvas);
            return;
        }
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        // If both attributes are set, the oval wins.
        if (oval) {
            clipPath.addOval(bounds, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // restoreToCount removes the clip, so it does not carry over into anything drawn after
        // this view.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
