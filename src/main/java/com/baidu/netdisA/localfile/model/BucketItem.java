package com.baidu.netdisA.localfile.model;

import java.util.List;

/**
 * One media folder of the bucket grid: how many files it holds, its folder path, the media store
 * bucket id and the paths of up to four cover images.
 */
public class BucketItem {

    private final int count;

    private final String path;

    private final String bucketId;

    private final List<String> coverPaths;

    public BucketItem(int count, String path, String bucketId, List<String> coverPaths) {
        this.count = count;
        this.path = path;
        this.bucketId = bucketId;
        this.coverPaths = coverPaths;
    }

    public int getCount() {
        return count;
    }

    public String getPath() {
        return path;
    }

    public String getBucketId() {
        return bucketId;
    }

    public List<String> getCoverPaths() {
        return coverPaths;
    }
}
