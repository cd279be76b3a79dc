// Part of the replacement server that stands in for the app's servers: subtitles of videos in the user's tree and the images replies name.
package com.baidu.netdisA.stubs.server;

import com.baidu.netdisA.kernel.encode.EncodeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Subtitles: the subtitle files (by extension) in the folder of the video the app names
 * (video_path), each with the address of its text (signed for that user and file, since the
 * player fetches it without a session) and of its feedback, which is kept. Images: the stored pictures
 * areas name in their replies as thumbnails ({@link #image}), served by their md5.
 */
public final class PreviewArea implements Area {

    private static final List<String> SUBTITLES = Arrays.asList("srt", "ass", "ssa", "vtt", "smi", "sub");

    static final class Previews implements Serializable {
        final String secret = UUID.randomUUID().toString();
        final ArrayList<String> feedback = new ArrayList<String>();
    }

    @Override
    public void register(final ReplacementServer server) {
        server.on("/api/resource/subtitle", r -> {
            User user = r.user();
            FileStore.CloudFile video = r.param("video_path") == null ? null
                    : server.files().get(user.uid, r.param("video_path"));
            List<FileStore.CloudFile> found = new ArrayList<FileStore.CloudFile>();
            List<FileStore.CloudFile> beside = video == null ? new ArrayList<FileStore.CloudFile>()
                    : server.files().list(user.uid, video.parent());
            for (FileStore.CloudFile file : beside) {
                if (!file.isdir && SUBTITLES.contains(extension(file.name()))) {
                    found.add(file);
                }
            }
            JSONArray records = new JSONArray();
            for (FileStore.CloudFile file : FriendsArea.page(found, r.param("start"), r.param("limit"))) {
                String name = file.name();
                String base = "http://" + server.host() + "/api/resource/subtitle/";
                records.put(new JSONObject().put("id", String.valueOf(file.fsId)).put("name", name)
                        .put("format", extension(name)).put("title", name.substring(0, name.lastIndexOf('.')))
                        .put("display_name", name).put("file_path", base + "file?uid=" + user.uid + "&fs_id="
                                + file.fsId + "&sign=" + sign(server, user.uid, file.fsId))
                        .put("callback", base + "feedback?fs_id=" + file.fsId));
            }
            return Reply.ok("total_num", found.size(), "records", records);
        });
        server.on("/api/resource/subtitle/file", r -> {
            long fsId = Long.parseLong(r.param("fs_id"));
            FileStore.CloudFile file = server.files().get(r.param("uid"), fsId);
            return file == null || !sign(server, r.param("uid"), fsId).equals(r.param("sign"))
                    ? Reply.text(404, "text/plain", "no such subtitle")
                    : Reply.bytes(server.files().content(file), "text/plain; charset=utf-8");
        });
        server.on("/api/resource/subtitle/feedback", r -> {
            previews(server).feedback.add(r.user().uid + " " + r.param("fs_id"));
            return Reply.ok();
        });
        server.on("/image", r -> {
            byte[] image = server.files().contentOf(r.param("md5"));
            return image == null ? Reply.text(404, "text/plain", "no such image") : shown(image, "image/*");
        });
    }

    /**
     * The address of a stored picture (file) on this server, for a reply to name as its thumbnail: like a
     * thumbnail's, it ends with its size and quality, which the app's viewer replaces by the screen's
     * ("&size=c480_u800&quality=80"); /image answers by the md5 alone.
     */
    public static String image(ReplacementServer server, FileStore.CloudFile file) {
        return "http://" + server.host() + "/image?md5=" + file.md5 + "&size=c140_u90&quality=100";
    }

    /**
     * An image as the app's image loader takes it from this server, its thumbnail host: the body is read only
     * with an x-bs-request-id header.
     */
    static Reply shown(byte[] image, String type) {
        return Reply.bytes(image, type).header("x-bs-request-id", Long.toHexString(System.nanoTime()));
    }

    private static String sign(ReplacementServer server, String uid, long fsId) {
        return EncodeUtil.encodeBytes((previews(server).secret + uid + "/" + fsId).getBytes(StandardCharsets.UTF_8), false);
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    private static Previews previews(ReplacementServer server) {
        return server.state("previews", new Previews());
    }
}
