// Stand-in for the PDF engine's cached page thumbnail (outside SDK): the low-resolution bitmap of a page with its boxes.
package com.soldebex.pdf;

import android.graphics.Bitmap;

public class PageBitmap {
    public Bitmap bitmap;
    public Rect pageRect;
    public Rect cropRect;
    public Rect box;
}
