/*
 * Stand-in for the ShareSDK share service (not served): the WechatMoments platform, whose client is com.tencent.mm.
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments(Context context) {
        super(context, NAME, "com.tencent.mm");
    }
}
