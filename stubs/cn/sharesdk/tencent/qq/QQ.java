/*
 * Stand-in for the ShareSDK share service (not served): the QQ platform, whose client is com.tencent.mobileqq.
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ(Context context) {
        super(context, NAME, "com.tencent.mobileqq");
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
