/*
 * Holds one device icon's size, depth, MIME type and URL. It also acts as a factory: an instance
 * tied to a DlnaDevice converts the UPnP library's Icon entries into new DeviceIcon objects that
 * share that same device.
 */
package com.baidu.netdisA.device.dlna.dmc;

import java.util.ArrayList;

import org.cybergarage.upnp.Icon;
import org.cybergarage.upnp.IconList;

public class DeviceIcon {
    final DlnaDevice device;
    private String depth;
    private int height;
    private String mimeType;
    private String url;
    private int width;

    public DeviceIcon(DlnaDevice device) {
        this.device = device;
    }

    DeviceIcon fromIcon(Icon icon) {
        DeviceIcon deviceIcon = new DeviceIcon(this.device);
        deviceIcon.height = icon.getHeight();
        deviceIcon.width = icon.getWidth();
        // Depth is kept as text through String.valueOf, unlike the integer width and height.
        deviceIcon.depth = String.valueOf(icon.getDepth());
        deviceIcon.mimeType = icon.getMimeType();
        deviceIcon.url = icon.getURL();
        return deviceIcon;
    }

    public String getUrl() {
        return this.url;
    }

    ArrayList<DeviceIcon> fromIconList(IconList iconList) {
        ArrayList<DeviceIcon> deviceIconList = new ArrayList<>();
        int size = iconList.size();
        for (int i = 0; i < size; i++) {
            Icon icon = (Icon) iconList.get(i);
            // Null entries are skipped, so the result can be shorter than the icon list. An empty
            // list gives an empty result.
            if (icon != null) {
                deviceIconList.add(fromIcon(icon));
            }
        }
        return deviceIconList;
    }

    public int getHeight() {
        return this.height;
    }
}
