/*
 * Shows a dimmed panel of installed apps that can receive an ACTION_SEND of one MIME type, and
 * sends the file to the app whose icon is tapped. newInstance stores the path, type and title in
 * the arguments. onCreate reads them, asks the package manager for matching activities and fills
 * three parallel lists: icons, labels and package names. onCreateView puts ShareAdapter over those
 * lists, and each icon's click builds an intent limited to that app's package. Turning the device
 * to landscape dismisses the panel.
 */
package com.syvolin.car.camera.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.utils.L;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Use the {@link ShareMoreFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ShareMoreFragment extends DimPanelFragment implements View.OnClickListener {
    /**
     * Argument keys written by newInstance and read back in onCreate, so both must use these same
     * constants.
     */
    private static final String FILE_PATH = "file_path";
    private static final String FILE_TYPE = "file_type";
    private static final String URL_TITLE = "url_title";

    /**
     * MIME types that callers pass as fileType; the value filters the receiver query in onCreate
     * and is set on the outgoing intent.
     */
    public static final String SHARE_IMAGE = "image/jpeg";
    public static final String SHARE_VIDEO = "video/mp4";
    public static final String SHARE_TEXT = "text/plain";

    private String filePath;
    private String fileType;
    private String urlTitle;

    private OnFragmentInteractionListener mListener;
    private Context context;

    private ShareAdapter shareAdapter;
    private GridView gridView;
    private PackageManager pm;
    /**
     * Parallel lists: entry i of each list describes the same app, and ShareAdapter reads all
     * three at the same position.
     */
    private List<String> sharePlatforms = new ArrayList<>();
    private List<String> sharePlatformNames = new ArrayList<>();
    private List<Drawable> sharePlatformImages = new ArrayList<>();

    public ShareMoreFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param filePath 分享的文件路径
     * @param fileType 分享的文件类型
     * @return A new instance of fragment ShareMoreFragment.
     */
    public static ShareMoreFragment newInstance(String filePath, String fileType, String urlTitle) {
        ShareMoreFragment fragment = new ShareMoreFragment();
        Bundle args = new Bundle();
        args.putString(FILE_PATH, filePath);
        args.putString(FILE_TYPE, fileType);
        args.putString(URL_TITLE, urlTitle);
        // Keeping the values in arguments lets them survive the framework recreating the fragment
        // through the empty constructor.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_share_more;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the three fields stay null; a null or empty urlTitle selects the
        // file-stream share in ShareAdapter.
        if (getArguments() != null) {
            filePath = getArguments().getString(FILE_PATH);
            fileType = getArguments().getString(FILE_TYPE);
            urlTitle = getArguments().getString(URL_TITLE);
        }
        // pm must be set before the loop below, because getAppIcon and getAppName both read it.
        pm = getActivity().getPackageManager();
        Intent generalShareIntent = new Intent(Intent.ACTION_SEND);
        generalShareIntent.setType(fileType);
        // Android returns one ResolveInfo per matching activity, so an app with several send
        // activities appears more than once in this list.
        List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(generalShareIntent, 0);
        if (!resInfo.isEmpty()) {//分享列表更新
            for (ResolveInfo info : resInfo) {
                String packageName = info.activityInfo.packageName;
                // Skips packages whose name contains any listed substring, and any package already
                // added, so no package gets two cells.
                if (packageName.contains("sina")
                        || packageName.contains("tencent")
                        || sharePlatforms.contains(packageName)
                        || packageName.contains("twitter")
                        || packageName.contains("facebook")
                        || packageName.contains("syvolin")
                        || packageName.contains("nfc")
                        || sharePlatforms.contains(packageName)) {
                    continue;
                }
                // If either lookup throws, for example NameNotFoundException, the exception is
                // printed and the loop moves on; the package name is appended last, after both
                // lookups.
                try {
                    sharePlatformImages.add(getAppIcon(packageName));
                    sharePlatformNames.add(getAppName(packageName));
                    sharePlatforms.add(packageName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        gridView = (GridView) rootView.findViewById ( R.id.gridView );
        shareAdapter = new ShareAdapter(getActivity());
        gridView.setAdapter(shareAdapter);
        // The grid is full width and two thirds of the display height; for example, a 1920 px tall
        // display gives 1280 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getActivity().getWindowManager().getDefaultDisplay().getHeight() * 2 / 3);
        gridView.setLayoutParams(layoutParams);
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        L.d("newConfig======>" + newConfig.orientation);
        // Landscape closes the panel; a change to portrait keeps it open.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dismiss();
        }
    }

    /**
     * Does nothing unless mListener has been set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Both lookups go through the package's application info; getApplicationInfo throws
     * NameNotFoundException for a package that is not installed, and onCreate catches it.
     */
    public Drawable getAppIcon(String pname) throws Exception {
        return pm.getApplicationInfo(pname, 0).loadIcon(pm);
    }

    public String getAppName(String pname) throws Exception {
        return pm.getApplicationInfo(pname, 0).loadLabel(pm).toString();
    }

    private class ShareAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ShareAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * The count comes from the icon list, so the other two lists must be at least as long for
         * getView's lookups to succeed.
         */
        public int getCount() {
            return sharePlatformImages.size();
        }

        /**
         * Returns the position itself, not an element of the lists.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled cell keeps its ViewHolder in the tag, so findViewById runs only when a
            // cell is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_share_grid, parent, false);
                holder.packageLogo = (Button) convertView.findViewById(R.id.packageLogo);
                holder.packageName = (TextView) convertView.findViewById(R.id.packageName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Drawable drawable = sharePlatformImages.get(position);
            holder.packageLogo.setBackground(drawable);
            // A new listener is set on every bind so that it captures this position, not the
            // position a recycled cell held before.
            holder.packageLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null or empty title sends the file itself; otherwise the title and path go
                    // as text. SharePicFragment passes "" in both of its calls, so from there the
                    // file branch runs.
                    if (urlTitle == null || urlTitle.equals("")) {
                        doSystemShareImage(fileType, sharePlatforms.get(position), filePath);
                    } else {
                        doSystemVideoUrl(fileType, sharePlatforms.get(position), filePath);
                    }
                }
            });
            holder.packageName.setText(sharePlatformNames.get(position));
            return convertView;
        }
    }

    class ViewHolder {
        public Button packageLogo;
        public TextView packageName;
    }


    private void doSystemShareImage(String type, String packageName, String url) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(url)));
        shareIntent.setPackage(packageName);
        startActivity(Intent.createChooser(shareIntent, ""));
    }

    private void doSystemVideoUrl(String type, String packageName, String url) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);
        // The text is the title, a newline, then the path argument; for example, title T and path
        // P give "T\nP".
        String shareUrl = urlTitle + "\n" + url.toString();
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
        shareIntent.setPackage(packageName);
        startActivity(Intent.createChooser(shareIntent, ""));
    }
}
