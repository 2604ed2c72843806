package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the BlurView library's view, which the package registry does not serve; only the
 * members the app calls. Once set up with a root, each draw paints the part of the root that lies
 * behind this view (over the frame-clear drawable), blurs it, and draws the children on top.
 */
public class BlurView extends FrameLayout {
    private final int[] rootLocation = new int[2];
    private final int[] ownLocation = new int[2];
    private ViewGroup root;
    private Drawable frameClearDrawable;
    private RenderScriptBlur blurAlgorithm;
    private float blurRadius;
    private boolean capturing;

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurView setupWith(ViewGroup root) {
        this.root = root;
        setWillNotDraw(false);
        invalidate();
        return this;
    }

    public BlurView setFrameClearDrawable(Drawable drawable) {
        frameClearDrawable = drawable;
        return this;
    }

    public BlurView setBlurAlgorithm(RenderScriptBlur algorithm) {
        blurAlgorithm = algorithm;
        return this;
    }

    public BlurView setBlurRadius(float radius) {
        blurRadius = radius;
        return this;
    }

    /** The offset to the root is measured on every draw here, so this hint changes nothing. */
    public BlurView setHasFixedTransformationMatrix(boolean hasFixedTransformationMatrix) {
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        // While the root is drawn into the blur source, this view leaves itself out.
        if (capturing) {
            return;
        }
        if (root != null && blurAlgorithm != null && getWidth() > 0 && getHeight() > 0) {
            Bitmap behind = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas source = new Canvas(behind);
            root.getLocationInWindow(rootLocation);
            getLocationInWindow(ownLocation);
            source.translate(rootLocation[0] - ownLocation[0], rootLocation[1] - ownLocation[1]);
            if (frameClearDrawable != null) {
                frameClearDrawable.setBounds(0, 0, root.getWidth(), root.getHeight());
                frameClearDrawable.draw(source);
            }
            capturing = true;
            try {
                root.draw(source);
            } finally {
                capturing = false;
            }
            canvas.drawBitmap(blurAlgorithm.blur(behind, blurRadius), 0, 0, null);
        }
        super.draw(canvas);
    }
}
