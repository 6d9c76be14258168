// Stand-in for AndroidAutoSize's CustomAdapt (me.jessyan:autosize): the per-screen size setting
// that activities and fragments implement.
package me.jessyan.autosize.internal;

/**
 * Tells the screen adapter which design size a page is laid out for.
 */
public interface CustomAdapt {

    /**
     * True to scale by the screen width, false by the height.
     */
    boolean isBaseOnWidth();

    /**
     * The design size, in dp, of the side chosen by isBaseOnWidth.
     */
    float getSizeInDp();
}
