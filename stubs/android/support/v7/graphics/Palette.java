// Stand-in for the support library's palette-v7 Palette (android.support.v7.graphics), which is
// not served: it hands each call on to androidx.palette.graphics.Palette, its AndroidX successor.
package android.support.v7.graphics;

import android.graphics.Bitmap;

/**
 * Prominent colours picked from a bitmap, worked out by the AndroidX Palette.
 */
public final class Palette {

    /** Told on the main thread when a palette generated in the background is ready. */
    public interface PaletteAsyncListener {
        void onGenerated(Palette palette);
    }

    private final androidx.palette.graphics.Palette mPalette;

    private Palette(androidx.palette.graphics.Palette palette) {
        mPalette = palette;
    }

    public static Builder from(Bitmap bitmap) {
        return new Builder(androidx.palette.graphics.Palette.from(bitmap));
    }

    /** The light vibrant colour, or defaultColor if the bitmap has none. */
    public int getLightVibrantColor(int defaultColor) {
        return mPalette.getLightVibrantColor(defaultColor);
    }

    /** Builds a palette from a bitmap. */
    public static final class Builder {

        private final androidx.palette.graphics.Palette.Builder mBuilder;

        private Builder(androidx.palette.graphics.Palette.Builder builder) {
            mBuilder = builder;
        }

        /** Generates the palette in the background and hands it to the listener. */
        public void generate(final PaletteAsyncListener listener) {
            mBuilder.generate(new androidx.palette.graphics.Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(androidx.palette.graphics.Palette palette) {
                    listener.onGenerated(new Palette(palette));
                }
            });
        }
    }
}
