/*
 * Loads each app font from the assets once and returns the cached Typeface on later calls.
 */
package com.ixtadex.trendingapps.vehicleinfo.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontUtil {
    private static final Map<FontType, Typeface> cache = new HashMap<>();

    public enum FontType {
        SOURCE_SANS_PRO_REGULAR("fonts/SourceSansPro-Regular.ttf"),
        SOURCE_SANS_PRO_BOLD("fonts/SourceSansPro-Bold.ttf");

        private final String path;

        FontType(String path) {
            this.path = path;
        }

        /**
         * getTypeface passes this string as the asset path, so it must stay the font file's path.
         */
        @Override
        public String toString() {
            return path;
        }
    }

    public static Typeface getTypeface(Context context, FontType type) {
        Typeface typeface = cache.get(type);
        // Only a cache miss reads the asset and stores the result, so the map never holds more
        // than the two enum values.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), type.toString());
            cache.put(type, typeface);
        }
        return typeface;
    }
}
