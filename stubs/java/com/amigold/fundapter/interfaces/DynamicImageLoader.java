// Stand-in for the FunDapter library (com.amigold.fundapter), which no registry serves: the
// members that the app calls, written from its calls.
package com.amigold.fundapter.interfaces;

import android.widget.ImageView;

public interface DynamicImageLoader {
    void loadImage(String url, ImageView view);
}
