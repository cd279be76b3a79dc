package com.baidu.netdisA.kernel;

/**
 * Values fixed when the app is built. The ids the servers issued to this app are not part of the
 * sources; these placeholders stand where a build puts them.
 */
public class BuildConstants {

    /** The application id sent as app_id to the PCS interfaces. */
    public static final String ENV_PCS_APP_ID = "YOUR_PCS_APP_ID";

    /** The push service's application id. */
    public static final String PUSH_APP_ID = "YOUR_PUSH_APP_ID";

    /** The RC4 key shared with partner apps for the data they hand to the open interfaces. */
    public static final String OPEN_RC4_KEY = "YOUR_OPEN_RC4_KEY";

    /**
     * The RC4 key shared with the servers for the payloads sent encrypted: the user lists of the
     * chat searches and recommendations and their replies, encrypted push messages, the open
     * authorisation's app info and the download links in chat messages.
     */
    public static final String PAYLOAD_RC4_KEY = "YOUR_PAYLOAD_RC4_KEY";

    /** The parameter the antivirus sandbox SDK is initialised with, issued with the app. */
    public static final String ANTIVIRUS_SDK_INIT_PARAM = "YOUR_ANTIVIRUS_SDK_INIT_PARAM";
}
