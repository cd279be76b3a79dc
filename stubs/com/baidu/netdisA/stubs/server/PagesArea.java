// Part of the replacement server that stands in for the app's servers: the web pages the app's web views open.
package com.baidu.netdisA.stubs.server;

import android.text.Html;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain pages that say what they are, with the links the app's web views act on: the VIP centre
 * and its buy page (nothing is sold: the account stays unpaid), the ban appeal, a device's
 * call-log page, the news feed's channels (whose links open the detail screen), the agreement,
 * the phone binding of the sign-in stand-in (binds nothing) and the more-apps list (the apps the
 * server holds, to download). The news feed's channels reach the app through the
 * private_news_feed_new config, see {@link #newsFeed}.
 */
public final class PagesArea implements Area {

    /** The config key of the news feed's channels. */
    static final String NEWS_FEED = "private_news_feed_new";

    @Override
    public void register(final ReplacementServer server) {
        server.on("/wap/vip/user", r -> page("VIP centre", "<p>This account is no member: the server sells no"
                + " membership.</p><a href=\"/wap/vip/buy\">Buy membership</a>"));
        server.on("/wap/vip/buy", r -> page("Buy membership", "<p>Nothing can be bought here; the account stays"
                + " unpaid.</p><a href=\"/wap/vip/user\">Back to the VIP centre</a>"));
        server.on("/wap/appeal", r -> page("Appeal against a ban", "<p>Ban code " + escape(r.param("verifyerrno"))
                + ": this server bans no account, so there is nothing to appeal.</p>"));
        server.on("/wap/tonghuajilu", r -> page("Call-log backup of device " + escape(r.param("devuid")),
                "<p>The web view sends this page no session; the app's call-log screen lists the backup.</p>"));
        server.on("/newsfeed/channel", r -> page("News feed channel " + escape(r.param("id")),
                "<p>This server holds no news.</p><a href=\"/newsfeed/about?channel=" + escape(r.param("id"))
                        + "\">About this feed</a>"));
        server.on("/newsfeed/about", r -> page("About the news feed", "<p>The news feed of the replacement server"
                + " is empty.</p>"));
        server.on("/netdisk/duty_mobi/", r -> page("Terms of service", "<p>The replacement server has no terms of"
                + " its own.</p>"));
        server.on("/wp/bindwidget-bindmobile", r -> page("Bind a mobile number", "<p>The sign-in stand-in binds no"
                + " mobile numbers.</p>"));
        server.on("/wap/applist/applists.php", r -> {
            StringBuilder list = new StringBuilder("<ul>");
            for (PluginArea.App app : PluginArea.apps(server)) {
                list.append("<li><a href=\"").append(PluginArea.appUrl(server, app)).append("\">")
                        .append(escape(app.title)).append("</a></li>");
            }
            return page("More apps", list.append("</ul>").toString());
        });
    }

    /**
     * The news feed config the server hands out: the channels a run set (set, JSON with
     * channel_list), else one channel "news"; a channel without an address gets this server's
     * channel page.
     */
    static String newsFeed(ReplacementServer server, String set) {
        try {
            JSONObject feed = new JSONObject(set != null ? set
                    : "{\"channel_list\":[{\"id\":\"news\",\"title\":\"News\"}]}");
            JSONArray channels = feed.getJSONArray("channel_list");
            for (int i = 0; i < channels.length(); i++) {
                JSONObject channel = channels.getJSONObject(i);
                if (channel.optString("url").isEmpty()) {
                    channel.put("url", "http://" + server.host() + "/newsfeed/channel?id=" + channel.getString("id"));
                }
            }
            return feed.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(NEWS_FEED + " set is no channel list: " + set, e);
        }
    }

    static Reply page(String title, String body) {
        return Reply.text(200, "text/html", "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>");
    }

    private static String escape(String text) {
        return Html.escapeHtml(String.valueOf(text));
    }
}
