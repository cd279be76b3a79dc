package com.baidu.netdisA;

import android.os.Bundle;
import android.os.ResultReceiver;

import java.util.ArrayList;
import java.util.List;

/** A job's receiver that keeps each answer's result code and data, in the order they come. */
public class RecordingReceiver extends ResultReceiver {

    public final List<Integer> codes = new ArrayList<Integer>();

    public final List<Bundle> results = new ArrayList<Bundle>();

    public RecordingReceiver() {
        super(null);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        codes.add(resultCode);
        results.add(resultData);
    }
}
