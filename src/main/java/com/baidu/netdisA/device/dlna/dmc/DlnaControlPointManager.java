/*
 * Process-wide singleton that funnels every DLNA control point operation onto one background
 * looper thread. The public request methods can be called from any thread. They check their
 * arguments, pack them into a Bundle under action_name, device_name and service_type, and post a
 * coded message to the handler. ControlPointHandler, on the background thread, then calls the
 * matching FromBundle or control point method. That method reads the Bundle back and acts on the
 * control point set through setControlPoint. Because all work goes through one message queue,
 * operations run one at a time in the order they were requested.
 */
package com.baidu.netdisA.device.dlna.dmc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class DlnaControlPointManager {
    /**
     * Created lazily by the synchronized getInstance, so the thread and handler are set up once
     * per process.
     */
    private static DlnaControlPointManager instance = null;
    private DlnaControlPoint controlPoint;
    /**
     * Written by ControlPointThread while it holds lock. It is still null if the constructor's
     * wait is interrupted before the thread publishes it.
     */
    Handler handler = null;
    Object lock = new Object();
    IUUIDCallBack uuidCallBack;

    private DlnaControlPointManager() {
        // Waits until that thread has published its handler, so no request call is dropped.
        synchronized (lock) {
            new ControlPointThread(this).start();
            // The loop re-checks handler after each wake-up. An interrupt ends the wait early, and
            // request methods called while handler is still null post nothing.
            while (handler == null) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }

    public static synchronized DlnaControlPointManager getInstance() {
        if (instance == null) {
            instance = new DlnaControlPointManager();
        }
        return instance;
    }

    private String subscribeInternal(DlnaControlPoint iControlPoint, String deviceName, String actionNameP, String tag) {
        if (iControlPoint == null) {
            return null;
        }
        // The device name is passed as the UUID that subscribeService looks up, so a device UDN
        // has to be supplied here.
        return iControlPoint.subscribeService(deviceName, actionNameP, tag);
    }

    final void unsubscribeFromBundle(Bundle bundle) {
        String actionNameP = bundle.getString("action_name");
        String deviceName = bundle.getString("device_name");
        String tag = bundle.getString("service_type");
        // Messages whose Bundle lacks any of the three values, or that arrive before a control
        // point is set, are ignored.
        if (deviceName != null && !"".equals(deviceName) && tag != null && !"".equals(tag) && actionNameP != null && !"".equals(actionNameP) && deviceName != null && !"".equals(deviceName) && tag != null && !"".equals(tag) && actionNameP != null && !"".equals(actionNameP) && getControlPoint() != null) {
            unsubscribeInternal(getControlPoint(), deviceName, actionNameP, tag);
        }
    }

    final void subscribeFromBundle(Bundle bundle, IUUIDCallBack callBack) {
        String actionNameP = bundle.getString("action_name");
        String deviceName = bundle.getString("device_name");
        String tag = bundle.getString("service_type");
        if (deviceName != null && !"".equals(deviceName) && tag != null && !"".equals(tag) && actionNameP != null && !"".equals(actionNameP) && getControlPoint() != null) {
            String sid = subscribeInternal(getControlPoint(), deviceName, actionNameP, tag);
            // The callback gets the device name together with the subscription ID, which is null
            // whenever subscribeService did not subscribe.
            if (callBack != null) {
                callBack.onUuidReceived(deviceName, sid);
            }
        }
    }

    private void stopInternal(DlnaControlPoint iControlPoint, boolean notify) {
        if (iControlPoint != null) {
            iControlPoint.stopControlPoint(notify);
        }
    }

    private void startControlPoint(DlnaControlPoint iControlPoint) {
        if (iControlPoint != null) {
            iControlPoint.start();
        }
    }

    private void unsubscribeInternal(DlnaControlPoint iControlPoint, String deviceName, String actionNameP, String tag) {
        if (iControlPoint != null) {
            iControlPoint.unsubscribeService(deviceName, actionNameP, tag);
        }
    }

    void searchFromBundle(Bundle b) {
        DlnaControlPoint iControlPoint;
        String tag = b.getString("service_type");
        if (tag != null && !"".equals(tag) && (iControlPoint = getControlPoint()) != null) {
            iControlPoint.search(tag);
        }
    }

    final void stopControlPoint() {
        if (getControlPoint() != null) {
            stopInternal(getControlPoint(), true);
        }
    }

    /**
     * A restart stops without notifying the listener and then starts, so only onStartResult is
     * reported.
     */
    final void restartControlPoint() {
        if (getControlPoint() != null) {
            stopInternal(getControlPoint(), false);
            startControlPoint(getControlPoint());
        }
    }

    public void setUuidCallBack(IUUIDCallBack callBack) {
        this.uuidCallBack = callBack;
    }

    /**
     * Does nothing if the handler was never published.
     */
    public void requestStart() {
        if (this.handler != null) {
            Message message = this.handler.obtainMessage();
            message.what = 10001;
            this.handler.sendMessage(message);
        }
    }

    public void setControlPoint(DlnaControlPoint iControlPoint) {
        this.controlPoint = iControlPoint;
    }

    public void requestUnsubscribe(String actionNameP, String deviceName, String serviceTypeP) {
        // Null or empty arguments are rejected here before posting, and they are checked again
        // when the message is handled.
        if (deviceName != null && !"".equals(deviceName) && serviceTypeP != null && !"".equals(serviceTypeP) && actionNameP != null && !"".equals(actionNameP) && this.handler != null) {
            Message message = this.handler.obtainMessage();
            message.what = 10005;
            Bundle b = new Bundle();
            b.putString("action_name", actionNameP);
            b.putString("device_name", deviceName);
            b.putString("service_type", serviceTypeP);
            message.setData(b);
            this.handler.sendMessage(message);
        }
    }

    public void requestStop() {
        if (this.handler != null) {
            Message message = this.handler.obtainMessage();
            message.what = 10002;
            this.handler.sendMessage(message);
        }
    }

    public void requestSubscribe(String actionNameP, String deviceName, String serviceTypeP) {
        if (deviceName != null && !"".equals(deviceName) && serviceTypeP != null && !"".equals(serviceTypeP) && actionNameP != null && !"".equals(actionNameP) && this.handler != null) {
            Message message = this.handler.obtainMessage();
            message.what = 10004;
            Bundle b = new Bundle();
            b.putString("action_name", actionNameP);
            b.putString("device_name", deviceName);
            b.putString("service_type", serviceTypeP);
            message.setData(b);
            this.handler.sendMessage(message);
        }
    }

    public void requestSearch(String tag) {
        if (tag != null && !"".equals(tag) && this.handler != null) {
            Message message = this.handler.obtainMessage();
            message.what = 10003;
            Bundle b = new Bundle();
            b.putString("service_type", tag);
            message.setData(b);
            this.handler.sendMessage(message);
        }
    }

    public DlnaControlPoint getControlPoint() {
        return this.controlPoint;
    }
}
