/*
 * Stand-in for the ShareSDK share service (not served): a plain replacement that lets the
 * project's code run. Each platform hands a share on to its client app on the phone.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static Context context;

    public static void initSDK(Context context) {
        ShareSDK.context = context.getApplicationContext();
    }

    /**
     * Both timeouts are ignored in this stub, whereas ShareSDK applies them to its own network
     * requests.
     */
    public static void setConnTimeout(int timeout) {
    }

    public static void setReadTimeout(int timeout) {
    }

    public static Platform getPlatform(String name) {
        switch (name) {
            case Wechat.NAME:
                return new Wechat(context);
            case WechatMoments.NAME:
                return new WechatMoments(context);
            case QQ.NAME:
                return new QQ(context);
            case Twitter.NAME:
                return new Twitter(context);
            case Facebook.NAME:
                return new Facebook(context);
            default:
                return null;
        }
    }
}
