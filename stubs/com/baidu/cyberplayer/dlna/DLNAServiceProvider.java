// Stand-in for the player SDK's DLNA provider (com.baidu.cyberplayer.dlna), which no registry serves: a
// DLNA controller over the UPnP stand-in (org.cybergarage), so the renderers a run starts are listed and driven.
package com.baidu.cyberplayer.dlna;

import android.os.Handler;
import android.os.Looper;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.DeviceList;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.event.EventListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Drives the selected renderer with AVTransport / RenderingControl actions; answers on the main thread. */
final class DLNAServiceProvider implements IDLNAServiceProvider, EventListener {
    static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    static final String RENDERING_CONTROL = "urn:schemas-upnp-org:service:RenderingControl:1";
    static final int ERROR_NOT_ENABLED = -1;
    static final int ERROR_NO_RENDERER = -2;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ControlPoint controlPoint = new ControlPoint();
    private final List<DLNADeviceEventListener> listeners = new ArrayList<DLNADeviceEventListener>();
    private boolean enabled;
    private Device renderer;

    DLNAServiceProvider() {
        controlPoint.addEventListener(this);
    }

    @Override
    public void initialize(String accessKey, String secretKey) {
    }

    @Override
    public void enableDLNA(final IEnableDLNACallBack callBack) {
        enabled = controlPoint.start();
        final boolean ok = enabled;
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onEnableDLNA(ok, ok ? 0 : ERROR_NOT_ENABLED, ok ? "" : "control point did not start");
            }
        });
    }

    @Override
    public synchronized void addEventListener(DLNADeviceEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** UDN to friendly name of each device of that type found so far. */
    @Override
    public Map<String, String> getDeviceMap(DLNADeviceType type) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (!enabled) {
            return map;
        }
        controlPoint.search();
        DeviceList list = controlPoint.getDeviceList();
        for (int i = 0; i < list.size(); i++) {
            Device d = list.getDevice(i);
            if (type.upnpType.equals(d.getDeviceType())) {
                map.put(d.getUDN(), d.getFriendlyName());
            }
        }
        return map;
    }

    @Override
    public void selectRenderDevice(String friendlyName, final ISelectRendererDeviceCallBack callBack) {
        Device found = null;
        DeviceList list = controlPoint.getDeviceList();
        for (int i = 0; i < list.size() && enabled; i++) {
            Device d = list.getDevice(i);
            if (DLNADeviceType.MEDIA_RENDERER.upnpType.equals(d.getDeviceType())
                    && d.getFriendlyName() != null && d.getFriendlyName().equals(friendlyName)) {
                found = d;
                break;
            }
        }
        if (renderer != null) {
            for (String type : new String[]{AV_TRANSPORT, RENDERING_CONTROL}) {
                Service s = renderer.getService(type);
                if (s != null) {
                    controlPoint.unsubscribe(s);
                }
            }
        }
        renderer = found;
        if (found != null) {
            for (String type : new String[]{AV_TRANSPORT, RENDERING_CONTROL}) {
                Service s = found.getService(type);
                if (s != null) {
                    controlPoint.subscribe(s);
                }
            }
        }
        final boolean ok = found != null;
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onSelectRenderDevice(ok, ok ? 0 : ERROR_NO_RENDERER, ok ? "" : "no such renderer");
            }
        });
    }

    @Override
    public String getRenderState() {
        Action a = action(AV_TRANSPORT, "GetTransportInfo");
        if (a == null || !a.postControlAction()) {
            return "NO_MEDIA_PRESENT";
        }
        String state = a.getArgumentValue("CurrentTransportState");
        return state == null ? "NO_MEDIA_PRESENT" : state;
    }

    @Override
    public void setMediaMetaData(AVMetaData metaData, final ISetMediaMetaDataCallBack callBack) {
        final Action a = action(AV_TRANSPORT, "SetAVTransportURI");
        if (a != null) {
            a.setArgumentValue("InstanceID", 0);
            a.setArgumentValue("CurrentURI", metaData.getVideoURL());
            a.setArgumentValue("MimeType", metaData.getMimeType());
            a.setArgumentValue("CurrentURIMetaData", metaData.getTitle());
        }
        final boolean ok = a != null && a.postControlAction();
        final int c = code(a, ok);
        final String m = message(a, ok);
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onSetMediaMetaData(ok, c, m);
            }
        });
    }

    @Override
    public void play(final IPlayCallBack callBack) {
        final Action a = action(AV_TRANSPORT, "Play");
        if (a != null) {
            a.setArgumentValue("Speed", "1");
        }
        final boolean ok = a != null && a.postControlAction();
        final int c = code(a, ok);
        final String m = message(a, ok);
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onPlay(ok, c, m);
            }
        });
    }

    @Override
    public void pause(final IPauseCallBack callBack) {
        final Action a = action(AV_TRANSPORT, "Pause");
        final boolean ok = a != null && a.postControlAction();
        final int c = code(a, ok);
        final String m = message(a, ok);
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onPause(ok, c, m);
            }
        });
    }

    @Override
    public void stop(final IStopCallBack callBack) {
        final Action a = action(AV_TRANSPORT, "Stop");
        final boolean ok = a != null && a.postControlAction();
        final int c = code(a, ok);
        final String m = message(a, ok);
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStop(ok, c, m);
            }
        });
    }

    @Override
    public void seek(String targetTime, final ISeekCallBack callBack) {
        final Action a = action(AV_TRANSPORT, "Seek");
        if (a != null) {
            a.setArgumentValue("Unit", "REL_TIME");
            a.setArgumentValue("Target", targetTime);
        }
        final boolean ok = a != null && a.postControlAction();
        final int c = code(a, ok);
        final String m = message(a, ok);
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onSeek(ok, c, m);
            }
        });
    }

    @Override
    public void setVolume(int volume, final ISetVolumeCallBack callBack) {
        final Action a = action(RENDERING_CONTROL, "SetVolume");
        if (a != null) {
            a.setArgumentValue("Channel", "Master");
            a.setArgumentValue("DesiredVolume", volume);
        }
        final boolean ok = a != null && a.postControlAction();
        final int c = code(a, ok);
        final String m = message(a, ok);
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onSetVolume(ok, c, m);
            }
        });
    }

    @Override
    public void eventNotifyReceived(String uuid, long seq, String varName, final String value) {
        final DLNAEventType type;
        if ("TransportState".equals(varName)) {
            type = DLNAEventType.RENDER_STATE_UPDATE;
        } else if ("RelativeTimePosition".equals(varName)) {
            type = DLNAEventType.POSITION_UPDATE;
        } else if ("CurrentMediaDuration".equals(varName)) {
            type = DLNAEventType.DURATION_UPDATE;
        } else if ("Volume".equals(varName)) {
            type = DLNAEventType.VOLUME_UPDATE;
        } else {
            return;
        }
        final List<DLNADeviceEventListener> copy;
        synchronized (this) {
            copy = new ArrayList<DLNADeviceEventListener>(listeners);
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (DLNADeviceEventListener l : copy) {
                    l.onEventReceived(type, value);
                }
            }
        });
    }

    private Action action(String serviceType, String name) {
        if (!enabled || renderer == null) {
            return null;
        }
        Service s = renderer.getService(serviceType);
        return s == null ? null : s.getAction(name);
    }

    private static int code(Action a, boolean ok) {
        if (ok) {
            return 0;
        }
        return a == null ? ERROR_NO_RENDERER : a.getStatus().getCode();
    }

    private static String message(Action a, boolean ok) {
        if (ok) {
            return "";
        }
        return a == null ? "no renderer selected" : a.getStatus().getDescription();
    }

    private void post(Runnable r) {
        main.post(r);
    }
}
