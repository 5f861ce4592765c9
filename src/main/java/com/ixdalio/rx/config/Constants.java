package com.ixdalio.rx.config;

/**
 * App-wide flags shared between screens.
 */
public class Constants {

    /**
     * True while a "my" list (favourites, my comments) is in delete mode. Boxed: null until a
     * screen sets it.
     */
    public static Boolean SHOW_DELETE;
}
