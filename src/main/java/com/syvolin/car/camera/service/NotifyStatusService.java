/*
 * Keeps one TCP socket open to the camera's notify port on a background thread, sends queued
 * heartbeat packets over it, and parses incoming bytes into command results that are posted on the
 * event bus. Intents with an int "cmd" extra drive it: start replaces the thread, stop ends it and
 * drops the foreground notification, and the other two show or remove an ongoing notification. The
 * thread drains the shared AppHeartbeatQueue and reads the camera mode from CameraStateUtil on
 * every pass. A missed heartbeat reply in the non-isQz mode, or an expired session confirmed by a
 * heartbeat check, disconnects the camera Wi-Fi.
 */
package com.syvolin.car.camera.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.event.CarCameraCmdEvent;
import com.syvolin.car.camera.model.AppHeartbeatQueue;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.CameraUtil;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.UmengStatistic;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Notify Status Service 处理行车记录仪通知接受解析
 */
public class NotifyStatusService extends Service {
    private static final String TAG = "NotifyStatusService";

    /**
     * Values of the "cmd" int extra read in onStartCommand; any other value, or a missing extra
     * (read as -1), is ignored.
     */
    public static final int CMD_START_SOCKET_THREAD     = 100;  //开启线程处理通知事件
    public static final int CMD_STOP_SOCKET_THREAD      = 101;  //停止线程处理通知事件
    public static final int CMD_START_FORE_NOTIFICATION = 102;  //位于前台接收通知事件
    public static final int CMD_STOP_FORE_NOTIFICATION  = 103;  //不位于前台接收通知事件

    private static final int SO_TIMEOUT = 50;
    /**
     * Milliseconds, 18 000, without a heartbeat reply after which the non-isQz loop disconnects
     * the camera Wi-Fi, if the camera supports received heartbeats.
     */
    public static final int HEARTBEAT_TIMEOUT = 18 * 1000;
    /**
     * Idle wait in milliseconds between passes outside isQz mode, when nothing is queued or
     * readable.
     */
    private static final long SLEEP_TIMEOUT =      50;
    private static final long SLEEP_TIMEOUT_QZ  = 300;
    /**
     * One read takes at most 64 * 1024 = 65536 bytes.
     */
    private static final int BUFFER_SIZE = 64 * 1024;
    private static final int CONNECTION_TIMEOUT = 5000;  //连接超时，5s

    private static final Long HEARBEAT_SLEEP_TIMEOUT = 1000L;

    private Handler mHandler = new Handler();

    /**
     * The one notify thread this service owns; null while none is running.
     */
    private NotifyThread mNotifyThread;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BusUtil.register(this);
        L.d("service - oncreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no command, so nothing is done for it.
        if(intent != null) {
            int cmd = intent.getIntExtra("cmd", -1);
            L.d("NotifyThread onStartCommand : " + cmd);
            switch(cmd) {
                case CMD_START_SOCKET_THREAD:
                    L.d("NotifyThread CMD_START_SOCKET_THREAD");
                    // Stopping first discards any current thread, so a start always opens a new
                    // socket; without it, startNotifyThread would keep an old thread that is still
                    // alive.
                    stopNotifyThread();
                    startNotifyThread();
                    break;
                case CMD_STOP_SOCKET_THREAD:
                    L.d("NotifyThread CMD_STOP_SOCKET_THREAD");
                    stopNotifyThread();
                    stopForeNotification();
                    break;
                case CMD_START_FORE_NOTIFICATION:
                    // A null message leaves the notification without content text.
                    String message = intent.getStringExtra("message");
                    startForeNotification(message);
                    break;
                case CMD_STOP_FORE_NOTIFICATION:
                    stopForeNotification();
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startNotifyThread() {
        L.d("NotifyThread startNotifyThread mNotifyThread="+mNotifyThread);
        if(mNotifyThread == null || !mNotifyThread.isAlive()) {
            mNotifyThread = new NotifyThread();
            mNotifyThread.start();
        }
    }

    private void stopNotifyThread() {
        if(mNotifyThread != null) {
            // The flag is cleared before the interrupt so that, when the interrupted sleep lands
            // in run's catch block, isRunning is already false.
            mNotifyThread.stopThread();
            L.d("NotifyThread stopNotifyThread interrupt");
            mNotifyThread.interrupt();
            // The old thread may still be closing its own socket; a new thread gets a separate
            // socket field.
            mNotifyThread = null;
        }
    }

    private void startForeNotification(String message) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentTitle(this.getString(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOngoing(true);
        if(message != null) {
            builder.setContentText(message);
        }
        // Notification id 1 is reused, so a second call replaces the shown text instead of adding
        // another notification.
        startForeground(1, builder.build());
    }

    private void stopForeNotification() {
        stopForeground(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d("NotifyThread onDestroy");
        stopNotifyThread();
        stopForeground(true);
        BusUtil.unregister(this);
    }

    private class NotifyThread extends Thread {
        /**
         * volatile so the write made by stopThread on the service's thread is seen by this loop.
         */
        private volatile boolean isRunning = true;
        private Socket mSocket;
        private byte[] cbuf = null;
        private InputStream receiver;
        private OutputStream os; // write heartbeat json data to socket
        private StringBuilder strBuilder;

        /**
         * Other code fills this queue with packets to send; this thread sends one per pass, and in
         * isQz mode also adds its own heartbeat packets.
         */
        private AppHeartbeatQueue hearbeatQueue = AppHeartbeatQueue.getHearbeatQueueInstance();
        /**
         * Set when the thread object is created, so a new connection gets the full 18 s before the
         * first heartbeat reply is due.
         */
        private long lastRecvHeartBeatTime = System.currentTimeMillis();

        @Override
        public void run() {
            super.run();
            try {
                // A failure to connect goes to the catch block and, since isRunning is still true,
                // disconnects the camera Wi-Fi.
                mSocket = getDataSocket();
                receiver = mSocket.getInputStream();
                os = mSocket.getOutputStream();
                cbuf = new byte[BUFFER_SIZE];
                // Each pass does only one of three things: send one queued packet, read once, or
                // wait; sending comes first, so while packets are queued no reading happens.
                while (isRunning) {
                    // In isQz mode the timeout check is skipped.
                    if (CameraStateUtil.getInstance().isQz()) {
                    } else if (System.currentTimeMillis() - lastRecvHeartBeatTime >= HEARTBEAT_TIMEOUT) {
                        // When the camera does not support received heartbeats, the elapsed
                        // timeout is ignored and the loop goes on.
                        if(CameraStateUtil.getInstance().isSupportRecvHeartBeat()) {
                            WifiHelper.getInstance().disconnectCameraWifi();
                            closeSocket();
                            // break skips the closeSocket after the loop, because the socket was
                            // just closed here.
                            break;
                        }
                    }
                    byte[] txBuffer = hearbeatQueue.poll(); // get one heartbeat data from queue
                    if (txBuffer != null) {
                        os.write(txBuffer, 0, txBuffer.length);
                        os.flush();
                    } else if(receiver.available() > 0) { //to receive car recorder data
                        int num = receiver.read(cbuf);
                        if (num != -1) {
                            // The parser gets the buffer with the byte count num, e.g. num = 120
                            // marks only cbuf[0..119] as this chunk.
                            List<CmdResult> cmdResults = CameraSourceDataUtil.getSourceData().parseNotification(cbuf, num);
                            for (int i = 0; i < cmdResults.size(); i++) {
                                CmdResult result = cmdResults.get(i);
                                L.d("rtsp sendCarCameraCmdEvent cmdResults.size()="+cmdResults.size());
                                // The heartbeat reply differs by mode, "4016" in isQz mode and
                                // "3016" otherwise; a reply only resets the timer and is never
                                // posted.
                                if(CameraStateUtil.getInstance().isQz()) {
                                    if("4016".equals(result.cmd)) {
                                        lastRecvHeartBeatTime = System.currentTimeMillis();
                                    } else {
                                        L.d("rtsp sendCarCameraCmdEvent" );
                                        sendCarCameraCmdEvent(result);
                                    }
                                } else {
                                    if("3016".equals(result.cmd)) {
                                        lastRecvHeartBeatTime = System.currentTimeMillis();
                                    } else {
                                        sendCarCameraCmdEvent(result);
                                    }
                                }
                            }
                        }
                    } else {
                        if (CameraStateUtil.getInstance().isQz()) {
                            // An idle pass in isQz mode queues a heartbeat packet, which the next
                            // pass sends, then waits 30 000 ms.
                            byte[] heartBeatData = CameraSourceDataUtil.getSourceData().getHeartbeatData(0);
                            AppHeartbeatQueue.getHearbeatQueueInstance().putTail(heartBeatData);
                            Thread.sleep(30000, 0);
                        } else {
                            // The short wait keeps the idle loop from spinning.
                            TimeUnit.MILLISECONDS.sleep(SLEEP_TIMEOUT);
                        }
                    }
                }
                // Reached when stopThread cleared the flag between passes.
                closeSocket();
            } catch (Exception e) {
                // Any failure closes the socket and ends the thread; one while the thread still
                // runs also disconnects the camera Wi-Fi. A stop (an interrupt during a sleep)
                // leaves the Wi-Fi to the thread started after it.
                L.d("NotifyThread notifystatusservice--exception---"+e.toString());
                e.printStackTrace();
                if (isRunning) {
                    WifiHelper.getInstance().disconnectCameraWifi();
                }
                closeSocket();
            }
        }
        /**
         * 发送收到的行车记录仪的Json数据
         * @param cmdResult
         */
        private void sendCarCameraCmdEvent(CmdResult cmdResult) {
            if(cmdResult == null)
                return;
            CarCameraCmdEvent carCameraCmdEvent = new CarCameraCmdEvent();
            carCameraCmdEvent.setCmdResult(cmdResult);
            L.d("NotifyThread sendCarCameraCmdEvent cmdResult.status======>"+cmdResult.status+",cmdResult.event="+cmdResult.event);
            // A session-expired or heartbeat-lost status starts an asynchronous check; the event
            // is still posted right away, and the check may disconnect later.
            if(cmdResult.status == CmdResult.STATUS_SESSION_EXPIRE || cmdResult.status == CmdResult.STATUS_HEARTBEAT_LOST) {
                L.d("NotifyThread cmdResult.status======>"+cmdResult.status);
                checkHeartBeat();
            }
            L.d("NotifyThread sendCarCameraCmdEvent : " + cmdResult.status);
            BusUtil.postEvent(carCameraCmdEvent);
        }
        /**
         * 心跳包校验
         */
        private void checkHeartBeat() {
            // The check runs on the io scheduler and its result is handled on the main thread, so
            // doSessionExpire runs there; the subscription is registered with
            // CompositeSubscriptionHelper under this thread object.
            Subscription subscription = CameraSourceDataUtil.getSourceData().checkHeartBeat()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        L.d("NotifyStatusService  checkHeartBeat  success isExpire:" + result.isSessionExpire());
                        if (result.isSessionExpire()) {
                            doSessionExpire(result.status);
                        }
                    }, e -> {
                        e.printStackTrace();
                        // A failed check counts as a lost heartbeat and also disconnects.
                        doSessionExpire(CmdResult.STATUS_HEARTBEAT_LOST);
                        L.d("NotifyStatusService  checkHeartBeat  fail ");
                    });
            CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
        }

        /**
         * 断开连接
         */
        private void doSessionExpire(int status) {
            // Disconnects Wi-Fi, tells subscribers through CameraWifiDisconnectedEvent, and
            // records the analytics event "ExpDisConnect_v2" with the int status as its decimal
            // string under "reason".
            WifiHelper.getInstance().disconnectCameraWifi();
            L.d("NotifyThread doSessionExpire CameraWifiDisconnectedEvent");
            BusUtil.postEvent(new CameraWifiDisconnectedEvent());
            HashMap<String, String> param = new HashMap<>();
            param.put("reason", status+"");
            UmengStatistic.onUMengEvent(NotifyStatusService.this, "ExpDisConnect_v2", param);
        }

        public void stopThread() {
            // Only sets the flag; a pass already waiting in a sleep ends through the interrupt in
            // stopNotifyThread.
            isRunning = false;
        }

        /**
         * Reuses mSocket while it is open, so only the first call on a thread connects.
         */
        public synchronized Socket getDataSocket() throws IOException {
            if(mSocket == null || mSocket.isClosed()) {
                mSocket = new Socket();
                // Network.bindSocket exists from API 21, hence the version check; binding makes
                // the socket use the network WifiHelper holds as pinned instead of the default
                // one.
                if(WifiHelper.getInstance().getPinnedNetwork() != null
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    WifiHelper.getInstance().getPinnedNetwork().bindSocket(mSocket);
                }
                L.d("NotifyThread getDataSocket CameraSourceDataUtil.cameraType="+CameraSourceDataUtil.cameraType);
                // Host and port start from the default constants and are replaced by the isQz ones
                // in isQz mode.
                InetAddress serverAddress = InetAddress.getByName(CameraUtil.host(Constants.DEFAULT_HOST));
                if(CameraStateUtil.getInstance().isQz()) {
                    serverAddress = InetAddress.getByName(CameraUtil.host(Constants.DEFAULT_HOST_QZ));
                }

                InetSocketAddress inetSocketAddress = new InetSocketAddress(serverAddress,CameraUtil.notifyPort(Constants.NOTIFY_PORT));
                if(CameraStateUtil.getInstance().isQz()) {
                    inetSocketAddress = new InetSocketAddress(serverAddress,CameraUtil.notifyPort(Constants.NOTIFY_PORT_QZ));
                }
                // Waits up to 5 s to connect; a timeout throws to run's catch block.
                mSocket.connect(inetSocketAddress, CONNECTION_TIMEOUT);
                // Set after connecting, so it does not change the 5 s connect wait.
                mSocket.setSoTimeout(SO_TIMEOUT);
                mSocket.setReuseAddress(true);
            }
            return mSocket;
        }

        void closeSocket() {
            // Each part is closed and set to null, so a repeated call does nothing and
            // getDataSocket would open a new socket.
            if(receiver != null) {
                try {
                    receiver.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                receiver = null;
            }
            if(mSocket != null) {
                try {
                    mSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mSocket = null;
            }
        }
    }
}
