/*
 * Builds upload log lines with UploadLogGenerator and checks which key=value fields appear in
 * them. Each test starts from the failed file upload made by failedUpload and changes at most one
 * thing: the outcome to 1, or the upload type to BLOCK_FAIL. setUp gives the base application a
 * context and registers the request parameter creator before any line is built.
 */
package com.baidu.netdisA.log.transfer;

import static org.junit.Assert.assertFalse;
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
 * The upload log line: the outcome, the error codes of a failed upload and the bytes sent come
 * from the log's own fields; block counts that were never measured are left out.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadLogGeneratorTest {

    @Before
    public void setUp() {
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
        RequestCommonParams.setCreator(new RequestParamsProvider());
    }

    /**
     * Sets every field the three tests look for; is_success 2 is the failed outcome under which
     * the error codes are written.
     */
    private static UploadLog failedUpload() {
        UploadLog log = new UploadLog("/sdcard/DCIM/a.jpg");
        log.setUploadType(TransferLog.LogUploadType.FILE);
        log.setIsSuccess(2);
        log.setHttpCode(500);
        log.setPcsCode(31064);
        log.setOtherCode(7);
        log.setOtherErrorMessage("broken pipe");
        // recvBytes 2048 is expected in the line as send_bytes.
        log.setRecvBytes(2048);
        return log;
    }

    @Test
    public void failedFileUploadCarriesItsCodesAndTheBytesSent() {
        String line = new UploadLogGenerator().generate(failedUpload());

        assertTrue(line, line.contains("@#type=file@#"));
        assertTrue(line, line.contains("@#is_success=2@#"));
        // http_code and pcs_code must be adjacent and in this order.
        assertTrue(line, line.contains("@#http_code=500@#pcs_code=31064@#"));
        assertTrue(line, line.contains("@#other_code=7@#other_error_message=broken pipe@#"));
        assertTrue(line, line.contains("@#send_bytes=2048@#"));
        // No block counts were set on the log, so their keys must not appear.
        assertFalse(line, line.contains("block_num_all"));
        assertFalse(line, line.contains("block_num_this_time"));
    }

    @Test
    public void successfulUploadLeavesTheErrorFieldsOut() {
        UploadLog log = failedUpload();
        // Only the outcome changes; the codes stay set on the log, yet the line must leave them
        // out.
        log.setIsSuccess(1);

        String line = new UploadLogGenerator().generate(log);

        assertTrue(line, line.contains("@#is_success=1@#"));
        assertFalse(line, line.contains("http_code"));
        assertFalse(line, line.contains("other_code"));
    }

    @Test
    public void blockLogIsChosenForBlockResults() {
        UploadLog log = failedUpload();
        log.setUploadType(TransferLog.LogUploadType.BLOCK_FAIL);

        String line = new UploadLogGenerator().generate(log);

        // BLOCK_FAIL is written as block_fail; block size and counts stay out because none were
        // set.
        assertTrue(line, line.contains("type=block_fail@#"));
        assertFalse(line, line.contains("block_num_all"));
        assertFalse(line, line.contains("block_size"));
    }
}
