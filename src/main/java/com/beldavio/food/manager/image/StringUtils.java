/*
 * stripPunctuation removes spaces, ASCII and full-width punctuation, full-width spaces and line
 * breaks; toNormalImageUrl rewrites /large/ and /small/ path segments to /normal/. Null input is
 * returned unchanged by both.
 */
package com.beldavio.food.manager.image;

import android.text.TextUtils;

public final class StringUtils {

    public static String stripPunctuation(String source) {
        if (source != null) {
            return source.replaceAll("[ ,\\.?!，。！？　'\":;]", "").trim().replaceAll("　","").replaceAll("\n","")
                    .replaceAll("\r","");
        } else {
            return source;
        }
    }

    public static String toNormalImageUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            return url.replaceAll("/large/", "/normal/").replaceAll("/small/", "/normal/");
        } else {
            return url;
        }
    }
}
