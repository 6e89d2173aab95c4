// Stand-in for the carouselview library's ImageListener (com.synnapps:carouselview is not served).
package com.synnapps.carouselview;

import android.widget.ImageView;

public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
