/*
 * Shows a dimmed grid of share targets for one picture or video and sends the file to the chosen
 * target. onCreate builds the items list, with a community entry only when AppUtil.isChinaApp() is
 * true and then the fixed entries. It also initialises ShareSDK and caches the activities that
 * accept an image/jpeg send. onItemClick finds the tapped entry, stops with a toast when that
 * target's client is missing, and otherwise either fires a package-limited system intent or hands
 * ShareParams to an SDK platform with this fragment as the listener. It then dismisses the panel,
 * and the "more" entry opens ShareMoreFragment instead. Landscape also dismisses the panel.
 */
package com.syvolin.car.camera.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.carcamerabase.utils.L;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Use the {@link SharePicFragment#shareFilePath} factory method to
 * create an instance of this fragment.
 */
public class SharePicFragment extends DimPanelFragment implements AdapterView.OnItemClickListener, PlatformActionListener, DialogInterface.OnCancelListener {
    private static final int CONNECT_WAIT_TIME = 60;
    /**
     * MIME type used for the receiver query in onCreate and for every intent built by
     * doShareBySystem.
     */
    public static final String SHARE_IMAGE = "image/jpeg";

    /**
     * Package names that doShareBySystem passes to setPackage and that checkValid compares against
     * the cached receivers.
     */
    public static final String YI_PACKAGE = "com.syvolin.car.camera";
    public static final String YI_ACTIVITY_NAME = "com.syvolin.car.camera.sns.CarShareActivity";

    public static final String SINA_PACKAGE = "com.sina.weibo";

    public static final String TWITTER_PACKAGE = "com.twitter.android";
    public static final String TWITTER_ACTIVITY_NAME = "com.twitter.android.composer.ComposerShareActivity";

    /**
     * Routing codes held in ShareItem.type; onItemClick and doShareVideo switch on them, so each
     * value must stay distinct.
     */
    private static final int TYPE_SHARE_YI = 0x01;
    private static final int TYPE_SHARE_WEIXIN = 0x02;
    private static final int TYPE_SHARE_WEIXIN_MOMENT = 0x03;
    private static final int TYPE_SHARE_WEIBO = 0x04;
    private static final int TYPE_SHARE_TWITTER = 0x05;
    private static final int TYPE_SHARE_QQ = 0x06;
    private static final int TYPE_SHARE_FACEBOOK = 0x07;
    private static final int TYPE_SHARE_MORE = 0x08;
    private static final int TYPE_SHARE_WEB = 0x09;
    private static final int TYPE_SHARE_COPY = 0x0a;

    public static final String SYVOLIN_WEBSITE = "http://www.syvolin.com/home/index.html";

    private String filePath;
    private String fileType;
    private String urlTitle;

    private GridView gridView;
    private ShareItem shareItem;

    private String user;
    private String shareText;
    private String shareType;
    /**
     * Receivers for an image/jpeg ACTION_SEND, queried once in onCreate; checkValid scans this
     * list, so an app installed while the panel is open is not seen.
     */
    private List<ResolveInfo> resInfo;

    private View shareView;
    /**
     * Grid order equals list order, because GridViewAdapter and onItemClick both index this list
     * by position.
     */
    private List<ShareItem> items = null;

    /**
     * Returns without showing anything when the activity is null or destroyed. The "filePath" and
     * "shareType" keys must match those read in onCreate; a type of "video" picks video/mp4 for
     * the "more" panel, and any other value picks image/jpeg.
     */
    public static void shareFilePath(BaseActivity activity, String path, String type) {
        if (activity == null || activity.isActivityDestroyed()) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("filePath", path);
        args.putString("shareType", type);
        SharePicFragment shareFragment = new SharePicFragment();
        shareFragment.setArguments(args);
        shareFragment.show(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default message text; doShareVideo reloads it if it has become null or empty.
        shareText = getString(R.string.share_content);
        filePath = getArguments().getString("filePath");
        shareType = getArguments().getString("shareType");
        // The SDK is set up here, before onItemClick calls ShareSDK.getPlatform.
        ShareSDK.initSDK(getActivity());
        ShareSDK.setConnTimeout(5000);
        ShareSDK.setReadTimeout(10000);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(SHARE_IMAGE);
        resInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        items = new ArrayList<>();

        // When present, the community entry comes first and shifts every later position by one,
        // which is why routing uses item.type rather than position.
        if (AppUtil.isChinaApp()) {
            items.add(new ShareItem(TYPE_SHARE_YI, getString(R.string.yi_community), R.drawable.ic_yi_community));
        }
        items.add(new ShareItem(TYPE_SHARE_WEIXIN, getString(R.string.wechat), R.drawable.ic_wechat));
        items.add(new ShareItem(TYPE_SHARE_WEIXIN_MOMENT, getString(R.string.wechatmoments), R.drawable.ic_wechat_moment));
        items.add(new ShareItem(TYPE_SHARE_QQ, getString(R.string.qq), R.drawable.ic_qq));
        items.add(new ShareItem(TYPE_SHARE_WEIBO, getString(R.string.sinaweibo), R.drawable.ic_sina));
        items.add(new ShareItem(TYPE_SHARE_TWITTER, getString(R.string.twitter), R.drawable.ic_twitter));
        items.add(new ShareItem(TYPE_SHARE_FACEBOOK, getString(R.string.facebook), R.drawable.ic_facebook));
        items.add(new ShareItem(TYPE_SHARE_MORE, getString(R.string.menu_more), R.drawable.share_bar_more));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        shareView = super.onCreateView(inflater, container, savedInstanceState);
        gridView = shareView.findViewById(R.id.gridView);
        GridViewAdapter adapter = new GridViewAdapter(getActivity());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        return shareView;
    }

    @Override
    protected int inflateLayout() {
        return R.layout.sns_share_pic_fragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid and items share one order, so position picks the tapped entry.
        ShareItem item = items.get(position);
        switch (item.type) {
            case TYPE_SHARE_WEIXIN:
            // Both entries are gated on the client check of the Wechat.NAME platform.
            case TYPE_SHARE_WEIXIN_MOMENT:
                if (!ShareSDK.getPlatform(Wechat.NAME).isClientValid()) {
                    Toast.makeText(getActivity(), R.string.wechat_client_inavailable, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            // These two types are checked against the cached system receivers instead of the SDK,
            // matching their system-intent sending.
            case TYPE_SHARE_WEIBO:
                if (!checkValid(SINA_PACKAGE)) {
                    Toast.makeText(getActivity(), R.string.sinaweibo_client_inavailable, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case TYPE_SHARE_TWITTER:
                if (!checkValid(TWITTER_PACKAGE)) {
                    Toast.makeText(getActivity(), R.string.twitter_client_inavailable, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case TYPE_SHARE_QQ:
                if (!ShareSDK.getPlatform(QQ.NAME).isClientValid()) {
                    Toast.makeText(getActivity(), R.string.qq_client_inavailable, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case TYPE_SHARE_FACEBOOK:
                if (!ShareSDK.getPlatform(Facebook.NAME).isClientValid()) {
                    Toast.makeText(getActivity(), R.string.facebook_client_inavailable, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case TYPE_SHARE_MORE:
                // The second panel gets an empty title, so ShareMoreFragment sends the file as a
                // stream.
                if (shareType.equals("video")) {
                    ShareMoreFragment.newInstance(filePath, ShareMoreFragment.SHARE_VIDEO, "").show((BaseActivity) getActivity());
                } else {
                    ShareMoreFragment.newInstance(filePath, ShareMoreFragment.SHARE_IMAGE, "").show((BaseActivity) getActivity());
                }
                break;
        }
        // Only entries that passed their check reach this point; TYPE_SHARE_YI has no check and
        // goes straight to its system intent.
        if (item.type == TYPE_SHARE_TWITTER) {
            doShareBySystem(TWITTER_PACKAGE, TWITTER_ACTIVITY_NAME);
        } else if (item.type == TYPE_SHARE_YI) {
            doShareBySystem(YI_PACKAGE, YI_ACTIVITY_NAME);
        } else {
            // For TYPE_SHARE_MORE, doShareVideo falls to its default branch and does nothing, so
            // only the second panel opens.
            doShareVideo(item.type);
        }
        // The panel closes after every dispatch, including the "more" case; the early returns
        // above skip this line, so the panel stays open after a toast.
        dismiss();
    }

    /**
     * Sends the file both as EXTRA_STREAM and as its raw path under the "path" extra; setPackage
     * limits the chooser to that package's matching activities.
     */
    private void doShareBySystem(String packageName, String activityName) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(SHARE_IMAGE);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        intent.putExtra("path", filePath);
        intent.setPackage(packageName);
        startActivity(Intent.createChooser(intent, ""));
    }

    private void doShareVideo(int type) {
        // With no path there is nothing to share; onItemClick still dismisses the panel
        // afterwards.
        if (filePath == null) {
            return;
        }
        if (shareText == null || shareText.equals("")) {
            shareText = getString(R.string.share_content);
        }
        // TYPE_SHARE_WEIBO uses a system intent, the other named cases build SDK share params, and
        // any other code, such as TYPE_SHARE_MORE, does nothing.
        switch (type) {
            case TYPE_SHARE_WEIXIN:
                doShareWeixinImage(Wechat.NAME);
                break;
            case TYPE_SHARE_WEIXIN_MOMENT:
                doShareWeixinImage(WechatMoments.NAME);
                break;
            case TYPE_SHARE_WEIBO:
                doShareWeiboPic();
                break;
            case TYPE_SHARE_FACEBOOK:
                doShareFacebookPic();
                break;
            case TYPE_SHARE_QQ:
                doShareQQImage();
                break;
            case TYPE_SHARE_TWITTER:
                doShareTwitterPic();
                break;
            default:
                break;
        }
    }

    /**
     * Needs an exact package-name match; returns false when the list is empty or the name appears
     * only inside a longer package name.
     */
    private boolean checkValid(String packageName) {
        boolean bRet = false;
        for (ResolveInfo info : resInfo) {
            if (packageName.equals(info.activityInfo.packageName)) {
                bRet = true;
                break;
            }
        }
        return bRet;
    }

    /**
     * Each SDK share sends an image with shareText as the title and filePath as the image; setting
     * this fragment as the listener routes the outcome to onComplete, onError or onCancel.
     */
    private void doShareTwitterPic() {
        Twitter.ShareParams sp1 = new Twitter.ShareParams();
        sp1.setShareType(Platform.SHARE_IMAGE);
        sp1.setTitle(shareText);
        sp1.setImagePath(filePath);
        Platform twitter = ShareSDK.getPlatform(Twitter.NAME);
        twitter.setPlatformActionListener(this);
        twitter.share(sp1);
    }

    private void doShareFacebookPic() {
        Facebook.ShareParams sp1 = new Facebook.ShareParams();
        sp1.setShareType(Platform.SHARE_IMAGE);
        sp1.setTitle(shareText);
        sp1.setImagePath(filePath);
        Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
        facebook.setPlatformActionListener(this);
        facebook.share(sp1);
    }

    private void doShareWeiboPic() {
        doShareBySystem(SINA_PACKAGE, "com.sina.weibo.composerinde.ComposerDispatchActivity");
    }

    /**
     * name selects between the Wechat.NAME and WechatMoments.NAME platforms; both are given the
     * same Wechat.ShareParams.
     */
    private void doShareWeixinImage(String name) {
        Wechat.ShareParams sp1 = new Wechat.ShareParams();
        sp1.setShareType(Platform.SHARE_IMAGE);
        sp1.setTitle(shareText);
        sp1.setImagePath(filePath);
        Platform platform = ShareSDK.getPlatform(name);
        platform.setPlatformActionListener(this);
        platform.share(sp1);
    }

    /**
     * Only the image path is set here, with no share type or title.
     */
    private void doShareQQImage() {
        QQ.ShareParams sp1 = new QQ.ShareParams();
        sp1.setImagePath(filePath);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(this);
        qq.share(sp1);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        L.d("newConfig======>" + newConfig.orientation);
        // Landscape dismisses the panel; a change to portrait keeps it.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dismiss();
        }
    }

    /**
     * SDK outcome callbacks for the shares started above; none of them changes the UI.
     */
    @Override
    public void onCancel(Platform platform, int i) {
        L.e("error", "----------onCancel---------" + platform.getName());
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        L.e("onComplete", "----------onCancel---------" + platform.getName());
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        L.e("onError", "----------onError---------" + platform.getName() + "------" + throwable.getMessage() + throwable.toString());
    }

    /**
     * getView and onItemClick look items up by position, so getItem and getItemId carry no data.
     */
    class GridViewAdapter extends BaseAdapter {
        Context context;

        public GridViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no view is being reused; the child views are looked up on every
            // call because no holder is kept.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.share_item, null);
            }
            ShareItem item = items.get(position);
            ImageView ivLogo = (ImageView) convertView.findViewById(R.id.ivLogo);
            ivLogo.setImageResource(item.icon);
            TextView tvLogo = (TextView) convertView.findViewById(R.id.tvLogo);
            tvLogo.setText(item.label);
            return convertView;
        }
    }

    /**
     * One grid entry: a routing code, a display label and the drawable resource id of its icon.
     */
    class ShareItem {
        int type;
        String label;
        int icon;

        public ShareItem(int type, String label, int icon) {
            this.type = type;
            this.label = label;
            this.icon = icon;
        }
    }
}
