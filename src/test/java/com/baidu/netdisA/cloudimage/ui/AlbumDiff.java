package com.baidu.netdisA.cloudimage.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import com.baidu.netdisA.cloudimage.service.CloudImageService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The album's diff, which the album screens read their photos from once it has stored what the
 * server listed.
 */
public final class AlbumDiff {

    private AlbumDiff() {
    }

    /** Runs the album's diff through the cloud image service and checks that it succeeded. */
    public static void run(Context context) throws InterruptedException {
        final List<Integer> results = Collections.synchronizedList(new ArrayList<Integer>());
        CloudImageService.startDiff(context, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                results.add(resultCode);
            }
        });
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Integer.valueOf(1), results.get(0));
    }
}
