package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the BlurView library's blur algorithm, which the package registry does not serve;
 * only the members the app calls. RenderScript is not available on every host, so this blurs by
 * scaling the bitmap down and back up with filtering: each output pixel mixes a block of about
 * twice the radius.
 */
public class RenderScriptBlur {
    public RenderScriptBlur(Context context) {
    }

    public Bitmap blur(Bitmap bitmap, float radius) {
        int step = Math.max(1, Math.round(radius * 2));
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, width / step), Math.max(1, height / step), true);
        return Bitmap.createScaledBitmap(small, width, height, true);
    }
}
