package com.baidu.netdisA.transfer.base;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Files picked for upload into one cloud folder. The filter (may be null) refuses files; the
 * refused ones are reported once the items are read.
 */
public class TransferRequest implements IUploadInfoGenerator {

    private final List<Uri> uris;

    private final IUploadFilterable filter;

    private final String uploadDir;

    private final int type;

    private final boolean overwrite;

    public TransferRequest(List<Uri> uris, IUploadFilterable filter, String uploadDir, int type) {
        this(uris, filter, uploadDir, type, false);
    }

    public TransferRequest(List<Uri> uris, IUploadFilterable filter, String uploadDir, int type, boolean overwrite) {
        this.uris = uris;
        this.filter = filter;
        this.uploadDir = uploadDir;
        this.type = type;
        this.overwrite = overwrite;
    }

    /**
     * Local files only (file: uris or plain paths); null when there is no list.
     */
    @Override
    public List<UploadItem> getUploadItems() {
        if (uris == null) {
            return null;
        }
        List<UploadItem> items = new ArrayList<UploadItem>(uris.size());
        String dir = TextUtils.isEmpty(uploadDir) ? "/" : uploadDir;
        if (!dir.endsWith("/")) {
            dir = dir + "/";
        }
        boolean refused = false;
        for (Uri uri : uris) {
            if (uri == null || (filter != null && !filter.isUploadable(uri))) {
                refused = true;
                continue;
            }
            String path = uri.getScheme() == null || "file".equals(uri.getScheme()) ? uri.getPath() : null;
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            items.add(new UploadItem(path, dir + new File(path).getName(), type, overwrite));
        }
        if (filter != null && refused) {
            filter.showRejectedMessage();
        }
        return items;
    }
}
