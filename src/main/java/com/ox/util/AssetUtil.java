/*
 * Turns a style's root-relative picture path into an assets-relative one, through one shared
 * instance.
 */
package com.ox.util;

public class AssetUtil {

    private static final AssetUtil INSTANCE = new AssetUtil();

    public static AssetUtil getInstance() {
        return INSTANCE;
    }

    /**
     * A style's "/static/..." picture path as a path inside the app's assets, so that
     * "file:///android_asset/" + the result opens it: "/static/icons/a.png" gives
     * "static/icons/a.png".
     */
    public String getAssetsUrl(String path) {
        // Only the first slash is dropped, so "//a" gives "/a".
        return path.startsWith("/") ? path.substring(1) : path;
    }
}
