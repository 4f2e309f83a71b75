/*
 * Checks for a newer app build through the market SDK's update agent and, when one is reported,
 * shows an UpdateDialogFragment whose right button starts an APK download through DownloadBiz.
 * Every update overload ends in the four-argument form, which stores the optional content view and
 * load listener in fields, registers a listener with the agent and then starts the check. When the
 * agent answers, the dialog or status message is handled at once, and the stored listener is
 * called about 100 ms later with a YiUpdateResponse copy of the result. release clears both
 * fields, so a callback that arrives afterwards finds no listener or custom view.
 */
package com.syvolin.update;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.xiaomi.market.sdk.UpdateResponse;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;
import com.xiaomi.market.sdk.XiaomiUpdateListener;

import java.lang.ref.WeakReference;

/**
 *
 * 客户端更新工具类
 */

public class YiUpdateUtil {
  /**
   * Optional custom view for the dialog. It is read when the update callback fires, not when
   * update is called, so a later update call or release changes what a pending callback uses.
   */
  private View content;
  private OnLoadedListener onLoadedListener;
    
    /**
     * Inflates resLayout with no parent and uses it as the dialog's content view, with no load
     * listener.
     */
    public void update(Context context, boolean isForce, int resLayout) {
      update(context, isForce, View.inflate(context, resLayout, null));
    }
    
    public void update(Context context, boolean isForce, View content) {
      update(context, isForce, content, null);
    }
    
    public void update(Context context, boolean isForce, int resLayout, OnLoadedListener onLoadedListener) {
      update(context, isForce, View.inflate(context, resLayout, null), onLoadedListener);
    }
    
    /**
     * Passes a null content view, so the dialog keeps its own layout.
     */
    public void update(Context context, boolean isForce, OnLoadedListener onLoadedListener) {
      update(context, isForce, null, onLoadedListener);

    }
    /**
     * @param isForce 是否是强制更新
     * @param content 可以用来更换布局
     */
    public void update(Context context, final boolean isForce, View content, OnLoadedListener onLoadedListener) {
      // Returns before touching the update agent when DownloadBiz cannot be initialised with the
      // application context. In that case no listener is registered, so neither the load callback
      // nor the dialog follows.
      if(!DownloadBiz.getInstance().init(context.getApplicationContext()))
        return;
        // The agent checks only on Wi-Fi and does not show its own popup, so the listener below
        // decides what the user sees.
        XiaomiUpdateAgent.setCheckUpdateOnlyWifi(true);
        XiaomiUpdateAgent.setUpdateAutoPopup(false);
        this.content = content;
        this.onLoadedListener = onLoadedListener;
        // The callback holds the context only weakly, so an activity that is gone when the result
        // arrives is not kept alive; the callback then skips the dialog and messages.
        final WeakReference<Context> weakReferenceContext=new WeakReference<>(context);
        XiaomiUpdateAgent.setUpdateListener(new XiaomiUpdateListener() {
            @Override
            public void onUpdateReturned(final int updateStatus,final UpdateResponse response) {
              // The Handler binds to the looper of the thread running this callback. It reads the
              // listener field only when the delay ends, so a release during those 100 ms stops
              // the notification.
              new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                  if (YiUpdateUtil.this.onLoadedListener!=null){
                    YiUpdateUtil.this.onLoadedListener.onLoaded(updateStatus,new YiUpdateResponse(response));
                  }

                }
              },100);

                Context context=weakReferenceContext.get();
                if (context == null)
                    return;
                // For every status, a context that is still alive must be a FragmentActivity,
                // because the dialog needs its support fragment manager. Any other context makes
                // this callback throw.
                if(!(context instanceof FragmentActivity)){
                    throw new RuntimeException("context must instanceof FragmentActivity");
                }
                FragmentActivity activity = (FragmentActivity) context;
                switch (updateStatus) {
                    // update available
                    case 0:
                        UpdateDialogFragment dialog = UpdateDialogFragment.newInstance();
                        if (YiUpdateUtil.this.content != null) {
                            dialog.setContentView(YiUpdateUtil.this.content);
                        }
                        // The dialog is filled from the response, and registeObserver is called
                        // before the click listener is set and the dialog shown. Only the right
                        // button acts: it downloads response.path with its versionCode and apkHash
                        // and passes isForce on to DownloadBiz.
                        dialog.setVersionCode(response.versionCode).setVersion(response.versionName)
                                .setUpdatelog(response.updateLog).registeObserver()
                                .setDialogClickListener(new UpdateDialogFragment.SimpleDialogClickListener() {

                                    @Override
                                    public void onDialogRightBtnClick(UpdateDialogFragment fragment) {
                                        DownloadBiz.getInstance().startDownloadApk(response.path, response.versionCode, isForce, response.apkHash);
                                    }

                                    @Override
                                    public void onDialogLeftBtnClick(UpdateDialogFragment fragment) {

                                    }
                                })
                                .show(activity.getSupportFragmentManager());
                        break;

                    // For statuses 1 to 5 a short toast appears only when isForce is true, so a
                    // non-forced check stays silent. Any status outside 0 to 5 does nothing here
                    // beyond the delayed listener call.
                    case 1:
                        if (isForce) {
                            Toast.makeText(context, "无更新", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 5:
                        if (isForce) {
                            Toast.makeText(context, "获取本地安装应用信息失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        if (isForce) {
                            Toast.makeText(context, "请在wifi下更新", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 3:
                        if (isForce) {
                            Toast.makeText(context, "请在有网络条件下更新", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 4:
                        if (isForce) {
                            Toast.makeText(context, "访问服务器出错", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });
        // Starts the check; the result arrives later through the listener registered above.
        XiaomiUpdateAgent.update(weakReferenceContext.get());
    }
    
    public interface OnLoadedListener{
        public void onLoaded(int updateStatus,YiUpdateResponse response);
    }
    
    /**
     * Drops the content view and listener, so a pending callback neither notifies nor reuses the
     * custom view. The listener registered with the agent stays in place.
     */
    public void release(){
        content = null;
        onLoadedListener = null;
    }

    /**
     * 客户端更新结果对象
     *
     */
    public static class YiUpdateResponse{

        public String updateLog;
        public String versionName;
        public int versionCode;
        public String path;
        
        /**
         * Copies updateLog, versionName, versionCode and path from the SDK response. apkHash is
         * not carried over.
         */
        public YiUpdateResponse(UpdateResponse response){
            setUpdateResponse(response);
        }

        public void setUpdateResponse(UpdateResponse response){
            this.updateLog = response.updateLog;
            this.versionName = response.versionName;
            this.versionCode = response.versionCode;
            this.path = response.path;
        }
    }
}
