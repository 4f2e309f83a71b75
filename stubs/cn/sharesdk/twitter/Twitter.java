/*
 * Stand-in for the ShareSDK share service (not served): the Twitter platform, whose client is com.twitter.android.
 */
package cn.sharesdk.twitter;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Twitter extends Platform {
    public static final String NAME = "Twitter";

    public Twitter(Context context) {
        super(context, NAME, "com.twitter.android");
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
