package com.obvolio.honghu.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Capture button: a tap reports onClick (take a picture); holding it reports onLongClick (start a
 * video) and letting go reports onLongClickFinish (stop): 0 if it was held at least
 * MIN_RECORD_MS after the recording began, 1 if that was too short.
 */
public class RecordButton extends View {
    private static final long LONG_PRESS_MS = 500;
    private static final long MIN_RECORD_MS = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecordButtonListener listener;
    private boolean recording;
    private long recordStart;
    private final Runnable startRecord = () -> {
        recording = true;
        recordStart = System.currentTimeMillis();
        invalidate();
        if (listener != null) {
            listener.onLongClick();
        }
    };

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecordButtonListener(RecordButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                postDelayed(startRecord, LONG_PRESS_MS);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startRecord);
                if (recording) {
                    recording = false;
                    invalidate();
                    if (listener != null) {
                        listener.onLongClickFinish(System.currentTimeMillis() - recordStart >= MIN_RECORD_MS ? 0 : 1);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                    listener.onClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        // White outer ring, inner disc white at rest and red while recording.
        paint.setColor(Color.argb(160, 255, 255, 255));
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(recording ? Color.RED : Color.WHITE);
        canvas.drawCircle(cx, cy, r * (recording ? 0.5f : 0.75f), paint);
    }

    public interface RecordButtonListener {
        void onClick();

        void onLongClick();

        /**
         * @param isRecordFinish 0 when the recording lasted long enough, 1 when it was too short
         */
        void onLongClickFinish(int isRecordFinish);
    }
}
