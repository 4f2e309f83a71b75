/*
 * Stand-in for the ShareSDK share service (not served): the Wechat platform, whose client is com.tencent.mm.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context, NAME, "com.tencent.mm");
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
