package com.soldebex.pdf;

/**
 * Holds a native reflow handle and exposes the native reflow settings.
 */
public class Reflow {

    /**
     * Implementation variable keeps track of the <code>reflow handle</code>.
     */
    public long nativeHandle;

    /**
     * The instance owns this handle because finalize destroys it, so releasing it elsewhere as
     * well would destroy it twice.
     */
    public Reflow(long handle) {
        nativeHandle = handle;
    }

    @Override
    public final void finalize() throws Throwable {
        // Zero means no handle is held. It is cleared after Destroy so a repeated finalize does
        // not release the same handle again.
        if (nativeHandle != 0) {
            Destroy(nativeHandle);
            nativeHandle = 0;
        }
    }

    /**
     * Releases the native reflow object.
     */
    public static native void Destroy(long handle);

    /**
     * Natively produce reflow HTML data
     * @return The HTML of this reflow handle.
     */
    public static native String GetHtml(long handle);

    /**
     * Sets the HTML message to display if the reflow yields no content
     */
    public static native void SetMessageWhenNoReflowContent(long handle, String msg);

    /**
     * Sets the HTML message to display if the reflow failed.
     */
    public static native void SetMessageWhenReflowFailed(long handle, String msg);

    /**
     * Forces the Reflow engine to ouput inline text markup.
     */
    public static native void SetHTMLOutputTextMarkup(long handle, boolean b);


    /**
     * Controls whether text drawn over images is reflowed.
     */
    public static native void SetDoNotReflowTextOverImages(long handle, boolean b);

    /**
     * Controls whether background images are hidden.
     */
    public static native void SetHideBackgroundImages(long handle, boolean b);

    /**
     * Controlling if images under text blocks are included.
     */
    public static native void SetHideImagesUnderText(long handle, boolean b);

    /**
     * Controlling if images under invisible text blocks are included
     */
    public static native void SetHideImagesUnderInvisibleText(long handle, boolean b);

    /**
     * Controls whether all images are included in the reflow HTML output.
     */
    public static native void SetIncludeImages(long handle, boolean b);

    /*
     * Gets or sets an annotation by its identifying string.
     */
    public static native String GetAnnot(long handle, String s);
    public static native String SetAnnot(long handle, String s);


}
