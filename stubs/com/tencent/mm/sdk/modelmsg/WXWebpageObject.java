// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves. It talks to the WeChat
// app only if one is installed (none is here), so nothing is sent.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    public WXWebpageObject() {
    }

    public WXWebpageObject(String url) {
        this.webpageUrl = url;
    }
}
