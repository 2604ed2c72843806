/*
 * Draws a rounded-rectangle stroke filled with an orange-to-purple linear gradient that turns a
 * full circle each second, and places it in a content view's overlay around a bound view.
 * bindFocus and bindDialogFocus first unbind any earlier target. They then keep weak references to
 * the bound view and the overlay, convert the offset and corner radius to pixels, register a
 * pre-draw listener on the bound view's tree and start the rotation animator. On each pre-draw,
 * PreDrawListener reads the shared bound flag, offset, stroke width and last-rectangle fields, and
 * adds and lays out this view when the bound view's window rectangle changes. unbindFocus clears
 * that state, removes the view and the listener, and stops the animation, so only one target is
 * tracked at a time.
 */
package com.sec.android.app.playgalaxy.link.ui.focusview;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;

import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

import java.lang.ref.WeakReference;

public class FocusEffectView extends View {

    /**
     * This class displays unique effect around the successfully focused items
     */

    WeakReference<View> boundViewRef;
    /**
     * Both references are weak, so the bound view and overlay can be collected; unbindFocus and
     * the pre-draw listener check get() for null before use.
     */
    WeakReference<ViewGroupOverlay> overlayRef;
    /**
     * Stroke width in pixels, from 4dp in the constructor; the pre-draw listener also adds it as
     * margin on every side of the bound view.
     */
    int strokeWidth;
    /**
     * Extra gap in pixels between the bound view and the stroke; bind methods clamp negative input
     * to 0 before conversion.
     */
    int offset = 0;
    private int radius = 0;
    private Paint strokePaint;
    private int startColor = 0xFFF8A531;                                              // Orange color
    private int endColor = 0xFFBA29C7;                                                // Purple color

    private LinearGradient gradient;
    /**
     * Array built from the two color fields at construction, so later changes to startColor or
     * endColor do not reach the gradient.
     */
    private int[] gradientColors = { startColor, endColor };
    /**
     * Rotation in degrees, driven from 0 to 360 by the animator through setGradientAngle and read
     * in onDraw.
     */
    private float gradientAngle = 0;

    private ObjectAnimator rotationAnimator = null;

    private Matrix matrix = null;
    private RectF bounds = new RectF();

    /**
     * True only after a successful bind; the pre-draw listener does nothing while it is false.
     */
    boolean bound = false;

    /**
     * Integer.MIN_VALUE marks that no rectangle is recorded yet, so the first pre-draw after a
     * bind always lays the view out; later pre-draws skip relayout when all four values match.
     */
    int lastLeft = Integer.MIN_VALUE;
    int lastTop = Integer.MIN_VALUE;
    int lastWidth = Integer.MIN_VALUE;
    int lastHeight = Integer.MIN_VALUE;

    /**
     * One listener instance per view, so removeOnPreDrawListener in unbindFocus removes the same
     * object that was added.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new PreDrawListener(this);

    public FocusEffectView(Context context) {
        super(context);

        strokeWidth = DeviceUtils.dpToPx(context, 4.0F);
    }

    /**
     * Measures with EXACTLY specs and lays out at window coordinates. For example, a bound view at
     * (100,200) of 300x150 with an 8px stroke and 4px offset gets a 12px margin, so it is laid out
     * at (88,188) with size 324x174.
     */
    void layoutAt(int left, int top, int width, int height) {
        int specWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int specHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        measure(specWidth, specHeight);
        layout(left, top, left + width, top + height);
    }


    /**
     * Builds the matrix, paint and gradient lazily. The gradient depends on the current size, so
     * onDraw calls this only once width and height are positive, and unbindFocus nulls the
     * gradient so the next draw rebuilds it.
     */
    private void initDrawing() {
        if (matrix == null) {
            matrix = new Matrix();
        }
        if(strokePaint == null) {
            strokePaint = new Paint();

            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setAntiAlias(true);
            strokePaint.setDither(true);
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);

            strokePaint.setStrokeWidth(strokeWidth);
        }

        if(gradient == null) {
            int width = getWidth();
            int height = getHeight();
            final float mid = (float) height / 2;
            // Horizontal gradient across the full width at mid-height; MIRROR tiling reflects the
            // colors past both ends, so the rotated shader still covers the whole box.
            gradient = new LinearGradient(0.0f, mid, width, mid, gradientColors, null, Shader.TileMode.MIRROR);

            strokePaint.setShader(gradient);
        }
    }

    /**
     * Method to animate gradient rotation around the bounding box
     */
    public void startAnimation() {
        // Skips the animator when rendered in layout tools.
        if (isInEditMode()) {
            return;
        }

        // The animator finds setGradientAngle by the property name through reflection, which is
        // why that setter is public and @Keep. It runs linearly from 0 to 360 over 1000ms and
        // restarts without end.
        rotationAnimator = ObjectAnimator.ofFloat(this, "gradientAngle", 0.0f, 360.0f);
        rotationAnimator.setDuration(1000);
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.start();
    }


    /**
     * Same as bindFocus, but takes the overlay from the dialog window's content view and needs no
     * Activity context, so bound is always set here.
     */
    public void bindDialogFocus(Dialog dialog, View boundView, float offset, float radius) {
        if (boundView == null) {
            return;
        }

        unbindFocus();
        this.boundViewRef = new WeakReference<>(boundView);
        this.offset = DeviceUtils.dpToPx(getContext(), offset > 0.0F ? offset : 0.0F);
        // For example, with a 4px offset, an 8px stroke and a radius that converts to 16px, the
        // corner radius is 4 + 4 + 16 = 24px.
        this.radius = this.offset + this.strokeWidth / 2 + DeviceUtils.dpToPx(getContext(), radius);

        ViewGroup contentView = dialog.getWindow().findViewById(android.R.id.content);  // Sets specific content view rather than general activity one
        ViewGroupOverlay viewGroupOverlay = contentView.getOverlay();
        overlayRef = new WeakReference<>(viewGroupOverlay);
        bound = true;

        // The view is not added to the overlay here; the first pre-draw of the bound view adds it
        // and lays it out.
        boundView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);

        startAnimation();
    }

    /**
     * Focus Effect is unique view within the comprising layout
     * bindFocus method constructs a layout matching parent layout view size on runtime
     * and given offset makes the effect box looks expanded from original
     *
     * @param boundView
     * @param offset
     * @param radius
     */
    public void bindFocus(View boundView, float offset, float radius) {
        if (boundView == null) {
            return;
        }

        unbindFocus();
        this.boundViewRef = new WeakReference<>(boundView);
        this.offset = DeviceUtils.dpToPx(getContext(), offset > 0.0F ? offset : 0.0F);
        this.radius = this.offset + this.strokeWidth / 2 + DeviceUtils.dpToPx(getContext(), radius);     // Make sure that radius should be always bigger than adjusted strokewidth

        // With a non-Activity context no overlay or listener is set and bound stays false, yet the
        // animation still starts below.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            ViewGroup contentView = activity.findViewById(android.R.id.content);
            ViewGroupOverlay viewGroupOverlay = contentView.getOverlay();
            overlayRef = new WeakReference<>(viewGroupOverlay);
            bound = true;

            boundView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
        else {
            Logger.logDebugMessage("FocusEffectView", "bindFocus() error: not an activity context");
        }

        startAnimation();
    }


    /**
     * Nulling the animator lets startAnimation create a fresh one on the next bind.
     */
    public void stopAnimation() {
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
    }

    public void unbindFocus() {
        // Clearing bound first makes any pre-draw still pending on the old view return without
        // drawing; the sentinels force a relayout on the next bind.
        bound = false;
        lastLeft = Integer.MIN_VALUE;
        lastTop = Integer.MIN_VALUE;
        lastWidth = Integer.MIN_VALUE;
        lastHeight = Integer.MIN_VALUE;

        // Reset before the early returns below, so even a partial unbind forces a fresh gradient
        // and layout and stops the animation.
        gradient = null;
        stopAnimation();

        // Removal from the overlay and the listener happens only for an Activity context,
        // including for effects bound through bindDialogFocus.
        if (getContext() instanceof Activity) {
            if (overlayRef == null) {
                Logger.logDebugMessage("FocusEffectView", "unbindFocus() error: viewGroupOverlayRef null");
                return;
            }
            if (boundViewRef == null) {
                Logger.logDebugMessage("FocusEffectView", "unbindFocus() error: boundViewRef null");
                return;
            }

            ViewGroupOverlay viewGroupOverlay = overlayRef.get();
            // Clearing the references means a repeated unbind finds null targets and only logs.
            overlayRef.clear();
            if (viewGroupOverlay != null) {
                viewGroupOverlay.remove(this);
            }
            else {
                Logger.logDebugMessage("FocusEffectView", "unbindFocus() error: overlay null");
            }

            View boundView = boundViewRef.get();
            boundViewRef.clear();
            if (boundView == null) {
                Logger.logDebugMessage("FocusEffectView", "unbindFocus() error: boundView null");
                return;
            }
            boundView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        else {
            Logger.logDebugMessage("FocusEffectView", "unbindFocus() error: non-activity context");
        }

        stopAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // A zero-size view has not been laid out yet, so drawing waits; the gradient is first
        // built on the first draw with a real size.
        if (width > 0 && height > 0) {
            if (gradient == null) {
                initDrawing();
            }
        }
        else {
            return;
        }

        float pivotX = width / 2.0F;                                                                                     // Find x y center to help rotation
        float pivotY = height / 2.0F;                                                                                    // Find x y center to help rotation
        // Rotates the shader about the view's center by the current animated angle on every frame.
        matrix.setRotate(gradientAngle, pivotX, pivotY);
        gradient.setLocalMatrix(matrix);

        // The stroke is centered on the path, so insetting by half its width keeps it inside the
        // view; with width 324 and an 8px stroke the rectangle spans x from 4 to 320.
        bounds.top = strokeWidth / 2f;
        bounds.left = strokeWidth / 2f;
        bounds.right = getWidth() - strokeWidth / 2f;
        bounds.bottom = getHeight() - strokeWidth / 2f;

        canvas.drawRoundRect(bounds, radius, radius, strokePaint);
    }

    @Keep
    public void setGradientAngle(float angle) {                 // Needs to be declared as public to use in animation
        this.gradientAngle = angle;
        // postInvalidate works from any thread and schedules the onDraw that applies the new
        // angle.
        postInvalidate();
    }

}
