/*
 * Forwards UPnP event notifications from a control point to its registered listener as uuid,
 * variable name and value, dropping the sequence number. Without a listener the event is
 * discarded.
 */
package com.baidu.netdisA.device.dlna.dmc;

import org.cybergarage.upnp.event.EventListener;

class ControlPointEventListener implements EventListener {
    final DlnaControlPoint controlPoint;

    ControlPointEventListener(DlnaControlPoint controlPoint) {
        this.controlPoint = controlPoint;
    }

    @Override // org.cybergarage.upnp.event.EventListener
    public void eventNotifyReceived(String uuid, long seq, String varName, String value) {
        if (this.controlPoint.listener != null) {
            this.controlPoint.listener.onEventReceived(uuid, varName, value);
        }
    }
}
