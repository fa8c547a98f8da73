/*
 * Turns touches into a position and draws it. onTouchEvent scales the finger's offset from the
 * centre by the radius and clamps it into userX and userY. Each event ends with invalidate, so
 * onDraw repaints the handle at the new position. The listener is optional, and every callback is
 * guarded against null.
 */
package com.callatro.prospector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round pad with a handle the user drags; userX/userY run from -10 to 10 (right and up
 * positive). Moves and the release are reported to a JoystickMovedListener; the position is reset
 * to the centre only after the release was reported.
 */
public class JoystickView extends View {
    private static final int RANGE = 10;
    public int userX;
    public int userY;
    private JoystickMovedListener movedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public JoystickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnJostickMovedListenerAllDirections(JoystickMovedListener listener) {
        movedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Half the shorter side, so a finger one radius from the centre is full deflection.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // Before layout the size is zero, and returning false declines the gesture.
        if (radius <= 0) {
            return false;
        }
        // OnReleased still sees the last userX and userY; they are zeroed only between the two
        // callbacks.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (movedListener != null) {
                movedListener.OnReleased();
            }
            userX = 0;
            userY = 0;
            if (movedListener != null) {
                movedListener.OnReturnedToCenter();
            }
        } else {
            // Y is flipped because screen y grows downward. Example: in a 200x200 view the radius
            // is 100, so a touch at (150, 30) gives x = 50/100*10 = 5 and y = (100-30)/100*10 = 7.
            userX = clamp((event.getX() - getWidth() / 2f) / radius);
            userY = clamp((getHeight() / 2f - event.getY()) / radius);
            if (movedListener != null) {
                movedListener.OnMoved(userX, userY);
            }
        }
        invalidate();
        return true;
    }

    private static int clamp(float fraction) {
        // Rounds, then clamps: a touch 1.7 radii out gives 17, which is clamped to 10.
        return Math.max(-RANGE, Math.min(RANGE, Math.round(fraction * RANGE)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setColor(0xFFBDBDBD);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(0xFF3F51B5);
        // The handle moves at most half a radius from the centre (userX 10 gives radius/2). At
        // radius/3 in size, it stays inside the pad.
        canvas.drawCircle(cx + userX * radius / (2 * RANGE), cy - userY * radius / (2 * RANGE), radius / 3, paint);
    }
}
