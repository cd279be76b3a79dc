/*
 * Maps a package file name to a launchable. WapType.fromFileName picks the link kind from the full
 * name. The name is then stripped of its prefix and ".apk" and split on underscores, and the
 * pieces fill constructor fields by position. Private keys are cut out as substrings of the
 * stripped name instead, because a key may contain underscores. Unrecognised names yield null.
 */
package com.baidu.netdisA.wap.launch;

import android.net.Uri;

public class WapLaunchFactory implements WapLaunchSource {

    private final String fileName;

    /**
     * fileName must not be null, because toLaunchable calls methods on it directly.
     */
    public WapLaunchFactory(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public IWapLaunchable toLaunchable() {
        // Example: "BaiduYun_111_222.apk" becomes "111_222". replaceAll removes every occurrence
        // of the prefix, not only the leading one.
        String name = fileName.replaceAll("BaiduYun_", "").replace(".apk", "");
        // Pieces keep their file-name order, so "111_222" gives args of ["111", "222"].
        String[] args = name.split("_");
        Uri.encode(name);
        WapType type = WapType.fromFileName(fileName);
        new StringBuilder("type is ").append(type.name());
        IWapLaunchable launchable = null;
        String uk;
        String shareId;
        switch (type) {
            case DOWNLOAD: {
                // Share-based kinds put shareId first and uk second.
                shareId = args[0];
                uk = args[1];
                launchable = new DownloadLaunchable(
                        uk,
                        shareId,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null
                );
                break;
            }
            case PRIVATE_DOWNLOAD: {
                shareId = args[0];
                uk = args[1];
                // The key starts right after "shareId_uk_". For "BaiduYun_11_22_ab_c.apk" the name
                // is "11_22_ab_c", the offset is 2+1+2+1 = 6 and the key is "ab_c".
                String privateKey = name.substring(
                        shareId.length() + 1 + uk.length() + 1
                );
                launchable = new DownloadLaunchable(
                        uk,
                        shareId,
                        null,
                        null,
                        privateKey,
                        null,
                        null,
                        null
                );
                break;
            }
            case ALBUM_DOWNLOAD: {
                // Album downloads hold albumId, uk and fsid, and pass type "album" so
                // DownloadLaunchable takes its album branch. The trailing "ad" piece is ignored.
                String albumId = args[0];
                uk = args[1];
                String fsid = args[2];
                launchable = new DownloadLaunchable(
                        uk,
                        null,
                        albumId,
                        "album",
                        null,
                        null,
                        null,
                        fsid
                );
                break;
            }
            case PLAY: {
                // Type stays null, so PlayLaunchable.launch does start playback.
                shareId = args[0];
                uk = args[1];
                String fsid = args[2];
                launchable = new PlayLaunchable(
                        uk,
                        shareId,
                        null,
                        null,
                        fsid
                );
                break;
            }
            case PRIVATE_PLAY: {
                shareId = args[0];
                uk = args[1];
                String fsid = args[2];
                // The key lies between "shareId_uk_fsid_" and the last "_v". For
                // "BaiduYun_1_2_3_k_v.apk" the name is "1_2_3_k_v", giving start 6 and end 7, so
                // the key is "k".
                String privateKey = name.substring(
                        shareId.length() + 1 + uk.length() + 1 + fsid.length() + 1,
                        name.lastIndexOf("_v")
                );
                launchable = new PlayLaunchable(
                        uk,
                        shareId,
                        null,
                        privateKey,
                        fsid
                );
                break;
            }
            case FEED: {
                // Feed names put feedId before uk, with a trailing "f" piece.
                String feedId = args[0];
                uk = args[1];
                launchable = new PageLaunchable(
                        uk,
                        null,
                        feedId,
                        "feed"
                );
                break;
            }
            case ALBUM: {
                String albumId = args[0];
                uk = args[1];
                launchable = new PageLaunchable(
                        uk,
                        albumId,
                        null,
                        "album"
                );
                break;
            }
            case PAGE: {
                // Personal pages carry only uk; the following "p" piece is unused.
                uk = args[0];
                launchable = new PageLaunchable(
                        uk,
                        null,
                        null,
                        "personal"
                );
                break;
            }
            case P2PSHARE: {
                // P2P share and WAP page names supply no fields, so these launchables get null.
                launchable = new P2pShareLaunchable(null);
                break;
            }
            case WAP_PAGE: {
                launchable = new HongbaoLauncher(null);
                break;
            }
            case SELF_DOWNLOAD: {
                // Self downloads put uk first, unlike share kinds where uk is second.
                uk = args[0];
                String fsid = args[1];
                new StringBuilder("self_download ").append(uk).append("|").append(fsid);
                launchable = new SelfFileLauncher(uk, fsid);
                break;
            }
            // Leaves launchable null.
            case UNKOWN:
                break;
        }
        return launchable;
    }
}
