/*
 * Static screen width and height, 0 until set, which size the image dialog's window.
 */
package com.belvilix.wecsee.photoview.base;

public class Config {

    public static int EXACT_SCREEN_WIDTH = 0;
    public static int EXACT_SCREEN_HEIGHT = 0;
}
