/*
 * Reacts to UPnP devices appearing and disappearing for one DlnaControlPoint. A device counts when
 * the point has no action or service type configured, or when the device offers the configured
 * service type. For an added device it posts the configured action and reports the device's UDN to
 * the UUID callback. It also relays the DeviceId, DeviceToken and DeviceType output arguments
 * through the point's event listener. It then tells the listener that the device list changed and
 * that the device was added. Removal only produces the list-changed and removed callbacks.
 */
package com.baidu.netdisA.device.dlna.dmc;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.device.DeviceChangeListener;

class ControlPointDeviceChangeListener implements DeviceChangeListener {
    final DlnaControlPoint controlPoint;

    ControlPointDeviceChangeListener(DlnaControlPoint controlPoint) {
        this.controlPoint = controlPoint;
    }

    @Override // org.cybergarage.upnp.device.DeviceChangeListener
    public void deviceAdded(Device dev) {
        if (dev != null) {
            if (this.controlPoint.actionName == null || "".equals(this.controlPoint.actionName) || this.controlPoint.serviceType == null || "".equals(this.controlPoint.serviceType) || this.controlPoint.hasService(dev, this.controlPoint.serviceType)) {
                // Nothing happens when no listener is registered, and that includes the action
                // call.
                if (this.controlPoint.listener != null) {
                    Action act = dev.getAction(this.controlPoint.actionName);
                    if (act != null) {
                        String udn = dev.getUDN();
                        // The UUID callback and the argument relay run only when the control
                        // action posts successfully; the added notification below happens either
                        // way.
                        if (act.postControlAction()) {
                            if (this.controlPoint.uuidCallBack != null) {
                                this.controlPoint.uuidCallBack.onUuidReceived(dev.getUDN(), udn);
                            }
                            String deviceId = act.getArgumentValue("DeviceId");
                            // Sequence numbers 1, 2 and 3 tag the three arguments.
                            // ControlPointEventListener ignores them and passes only the name and
                            // value on.
                            this.controlPoint.eventListener.eventNotifyReceived(udn, 1L, "DeviceId", deviceId);
                            String deviceToken = act.getArgumentValue("DeviceToken");
                            this.controlPoint.eventListener.eventNotifyReceived(udn, 2L, "DeviceToken", deviceToken);
                            String deviceType = act.getArgumentValue("DeviceType");
                            this.controlPoint.eventListener.eventNotifyReceived(udn, 3L, "DeviceType", deviceType);
                        }
                    }
                    if (this.controlPoint.listener != null) {
                        this.controlPoint.listener.onDeviceListChanged();
                        this.controlPoint.listener.onDeviceAdded(new DlnaDevice(dev));
                    }
                }
            }
        }
    }

    @Override // org.cybergarage.upnp.device.DeviceChangeListener
    public void deviceRemoved(Device dev) {
        if (this.controlPoint.actionName == null || "".equals(this.controlPoint.actionName) || this.controlPoint.serviceType == null || "".equals(this.controlPoint.serviceType) || this.controlPoint.hasService(dev, this.controlPoint.serviceType)) {
            if (this.controlPoint.listener != null) {
                this.controlPoint.listener.onDeviceListChanged();
                this.controlPoint.listener.onDeviceRemoved(new DlnaDevice(dev));
            }
        }
    }
}
