/*
 * Checks that the log line for a whole file's transfer carries the size set on the log, in bytes.
 * setUp must first give the base application a context and register the request parameter
 * provider, which the line building uses.
 */
package com.baidu.netdisA.log.transfer;

import static org.junit.Assert.assertTrue;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The download log line of a whole file.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferLogReporterTest {

    @Before
    public void setUp() {
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
        RequestCommonParams.setCreator(new RequestParamsProvider());
    }

    @Test
    public void fileSizeIsTheFilesBytes() {
        FileTransferLog log = new FileTransferLog("client");
        log.setLocalPath("/sdcard/Download/a.txt");
        log.setFileSize(1048576);
        log.setIsSuccess(1);

        String line = new TransferLogReporter().generate(log);

        // Matching the @# separators on both sides checks the whole value 1048576, not a prefix of
        // a larger number.
        assertTrue(line, line.contains("@#file_size=1048576@#"));
    }
}
