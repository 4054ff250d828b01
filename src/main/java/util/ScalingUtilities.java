package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes and scales images to fit a target size while keeping their aspect ratio.
 */
public class ScalingUtilities {

    public enum ScalingLogic {
        FIT
    }

    /**
     * Reads the image bounds first, then decodes with the largest whole sample size that keeps the
     * image at least as large as the target on its fitting side; returns null if the file can't be
     * decoded.
     */
    public static Bitmap decodeFile(String path, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        // Example: a 2500x2000 image for a 1000x1000 target gives a scale of min(0.4, 0.5) = 0.4.
        // 1/0.4 = 2.5 truncates to 2, decoding 1250x1000. A scale of 1 or more keeps the sample at
        // 1.
        options.inSampleSize = Math.max(1, (int) (1 / fitScale(options.outWidth, options.outHeight, dstWidth, dstHeight)));
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        // Example: 1250x1000 into 1000x1000 gives a scale of 0.8, producing 1000x800; the aspect
        // ratio is kept.
        float scale = fitScale(unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), dstWidth, dstHeight);
        return Bitmap.createScaledBitmap(unscaledBitmap, Math.round(unscaledBitmap.getWidth() * scale),
                Math.round(unscaledBitmap.getHeight() * scale), true);
    }

    // the factor that makes the whole source fit inside the destination
    private static float fitScale(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        // The smaller ratio wins, so neither side exceeds the destination.
        return Math.min((float) dstWidth / srcWidth, (float) dstHeight / srcHeight);
    }
}
