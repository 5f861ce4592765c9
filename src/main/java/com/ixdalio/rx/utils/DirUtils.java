package com.ixdalio.rx.utils;

import android.os.Environment;

import java.io.File;

/**
 * The app's folder on external storage (the downloaded update lives here; clearing the cache
 * empties it).
 */
public class DirUtils {

    public static File appFileDir = new File(Environment.getExternalStorageDirectory(), "ixdalio");
}
