/*
 * Draws the stick and turns touches into axis values. onTouchEvent follows a single pointer id,
 * moveKnob scales that pointer's position by the knob's travel and clamps it to the unit circle,
 * and report stores the axes, redraws and notifies the listener. onDraw reads the stored axes back
 * to place the knob, so the drawing matches the last reported values. Sizes follow the view: the
 * base radius is half the shorter side and the knob radius is 0.4 of that.
 */
package com.sec.android.app.playgalaxy.link.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * On-screen analog stick: a round base with a knob that follows one pointer and stays inside the
 * base. Each move reports the knob offset as x and y from -1 to 1 (y grows downwards, as on a
 * gamepad axis); release re-centres the knob and reports (0, 0).
 */
public class VirtualJoystick extends View {

    public interface OnMoveListener {
        void onMove(float x, float y);
    }

    public OnMoveListener moveListener;

    private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String textButton = "";
    private float axisX;
    private float axisY;
    /**
     * Id of the followed pointer, or INVALID_POINTER_ID between gestures.
     */
    private int pointerId = MotionEvent.INVALID_POINTER_ID;

    public VirtualJoystick(Context context) {
        this(context, null);
    }

    public VirtualJoystick(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualJoystick(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        basePaint.setColor(Color.argb(128, 60, 60, 60));
        knobPaint.setColor(Color.argb(220, 200, 200, 200));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 14 sp is converted to pixels with the display's scaling, so the label follows the user's
        // font size setting.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
    }

    public void setOnMoveListener(OnMoveListener listener) {
        this.moveListener = listener;
    }

    public float getAxisX() {
        return axisX;
    }

    public float getAxisY() {
        return axisY;
    }

    public void setTextButton(String text) {
        this.textButton = text == null ? "" : text;
        invalidate();
    }

    public float getTextSize() {
        return textPaint.getTextSize();
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    private float getBaseRadius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    private float getKnobRadius() {
        return getBaseRadius() * 0.4f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // How far the knob centre may move from the base centre. In a 200 by 200 view the base
        // radius is 100, the knob radius 40 and the travel 60.
        float travel = getBaseRadius() - getKnobRadius();
        canvas.drawCircle(cx, cy, getBaseRadius(), basePaint);
        float kx = cx + axisX * travel;
        float ky = cy + axisY * travel;
        canvas.drawCircle(kx, ky, getKnobRadius(), knobPaint);
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // and centres the text on the knob. With ascent -14 and descent 4, the baseline is ky + 5.
        canvas.drawText(textButton, kx, ky - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the gesture's first finger is followed; later fingers never take over the
                // stick.
                pointerId = event.getPointerId(0);
                moveKnob(event.getX(0), event.getY(0));
                return true;
            case MotionEvent.ACTION_MOVE: {
                // findPointerIndex gives -1 once the followed finger has lifted, and the move is
                // then ignored.
                int index = event.findPointerIndex(pointerId);
                if (index >= 0) {
                    moveKnob(event.getX(index), event.getY(index));
                }
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerId(event.getActionIndex()) == pointerId) {
                    release();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            // Returning true for every action keeps the rest of the gesture coming to this view.
            default:
                return true;
        }
    }

    /**
     * Clamps the touch point to the knob's travel; for example, a point twice the travel to the
     * right gives (1, 0).
     */
    private void moveKnob(float x, float y) {
        float travel = getBaseRadius() - getKnobRadius();
        // Before layout the view has no size and the travel is 0, so there is nothing to scale by
        // and no value is reported.
        if (travel <= 0) {
            return;
        }
        float dx = (x - getWidth() / 2f) / travel;
        float dy = (y - getHeight() / 2f) / travel;
        // With travel 60 in a 200 by 200 view, a touch at (130, 70) gives (0.5, -0.5). Its length
        // is about 0.71, so it is reported unchanged.
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        if (length > 1f) {
            dx /= length;
            dy /= length;
        }
        report(dx, dy);
    }

    private void release() {
        pointerId = MotionEvent.INVALID_POINTER_ID;
        report(0f, 0f);
    }

    private void report(float x, float y) {
        axisX = x;
        axisY = y;
        invalidate();
        if (moveListener != null) {
            moveListener.onMove(x, y);
        }
    }
}
