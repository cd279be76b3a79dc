// Stand-in for the CyberLink UPnP library (org.cybergarage), which no registry serves: an in-process network
// on which a device that a run starts is found by running control points and answers their actions.
package org.cybergarage.upnp.std.av.renderer;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.control.ActionListener;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * A media renderer (AVTransport + RenderingControl) that keeps its transport state, position and
 * volume. It does not decode media: position moves only by Seek. Rejects URIs whose MIME type is not
 * in its list (UPnP error 714) when a list is given.
 */
public class MediaRenderer extends Device implements ActionListener {
    public static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";
    public static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    public static final String RENDERING_CONTROL = "urn:schemas-upnp-org:service:RenderingControl:1";

    public static final String NO_MEDIA_PRESENT = "NO_MEDIA_PRESENT";
    public static final String STOPPED = "STOPPED";
    public static final String PLAYING = "PLAYING";
    public static final String PAUSED_PLAYBACK = "PAUSED_PLAYBACK";

    private final List<String> mimeTypes;
    private final Service avTransport = new Service(AV_TRANSPORT);
    private final Service renderingControl = new Service(RENDERING_CONTROL);
    private String state = NO_MEDIA_PRESENT;
    private String uri;
    private String position = "00:00:00";
    private int volume = 50;

    public MediaRenderer(String friendlyName, String... supportedMimeTypes) {
        super("uuid:" + UUID.randomUUID(), DEVICE_TYPE, friendlyName);
        this.mimeTypes = Arrays.asList(supportedMimeTypes);
        for (String a : new String[]{"SetAVTransportURI", "Play", "Pause", "Stop", "Seek", "GetTransportInfo"}) {
            avTransport.addAction(new Action(a));
        }
        renderingControl.addAction(new Action("SetVolume"));
        addService(avTransport);
        addService(renderingControl);
        setActionListener(this);
    }

    @Override
    public synchronized boolean actionControlReceived(Action action) {
        String name = action.getName();
        if ("SetAVTransportURI".equals(name)) {
            String mime = action.getArgumentValue("MimeType");
            if (!mimeTypes.isEmpty() && (mime == null || !mimeTypes.contains(mime))) {
                action.setStatus(714, "Illegal MIME-type");
                return false;
            }
            uri = action.getArgumentValue("CurrentURI");
            position = "00:00:00";
            setState(STOPPED);
            return true;
        }
        if ("GetTransportInfo".equals(name)) {
            action.setArgumentValue("CurrentTransportState", state);
            return true;
        }
        if ("SetVolume".equals(name)) {
            int v = action.getArgumentIntegerValue("DesiredVolume");
            if (v < 0 || v > 100) {
                action.setStatus(402, "Invalid Args");
                return false;
            }
            volume = v;
            renderingControl.notify("Volume", String.valueOf(volume));
            return true;
        }
        if (uri == null) {
            action.setStatus(701, "Transition not available");
            return false;
        }
        if ("Play".equals(name)) {
            setState(PLAYING);
        } else if ("Pause".equals(name)) {
            if (!PLAYING.equals(state)) {
                action.setStatus(701, "Transition not available");
                return false;
            }
            setState(PAUSED_PLAYBACK);
        } else if ("Stop".equals(name)) {
            position = "00:00:00";
            setState(STOPPED);
        } else if ("Seek".equals(name)) {
            String target = action.getArgumentValue("Target");
            if (target == null || !target.matches("\\d+:\\d{2}:\\d{2}(\\.\\d+)?")) {
                action.setStatus(711, "Illegal seek target");
                return false;
            }
            position = target;
            avTransport.notify("RelativeTimePosition", position);
        } else {
            action.setStatus(401, "Invalid Action");
            return false;
        }
        return true;
    }

    private void setState(String next) {
        state = next;
        avTransport.notify("TransportState", state);
    }
}
