/*
 * Uploads a file to the netdisk in blocks, through three calls made in order. preCreate sends the
 * path, size and block list to the pan host; uploadBlock sends each block as a hand-built
 * multipart POST to the PCS host and returns the md5 the server reports; create then commits the
 * file from the block list and the uploadId. preCreate and create both choose rtype from their
 * overwrite flag.
 */
package com.baidu.netdisA.transfer.io;

import android.net.Uri;

import com.baidu.netdisA.base.network.BdussApi;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.network.RequestExecutor;
import com.baidu.netdisA.cloudfile.io.model.CreateFileResponse;
import com.baidu.netdisA.kernel.net.HttpRequest;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.RequestParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.transfer.io.model.PreCreateFileResponse;
import com.baidu.netdisA.transfer.io.parser.CreateFileParser;
import com.baidu.netdisA.transfer.io.parser.PreCreateFileParser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分片上传接口: precreate (pan), superfile2 upload of each block (pcs), create (pan).
 */
public class UploadFileApi extends BdussApi {

    /**
     * rtype of precreate / create: 1 renames on a name clash, 3 overwrites.
     */
    private static final String RTYPE_RENAME = "1";

    /**
     * Both preCreate and create pick this or RTYPE_RENAME from their own overwrite argument, so a
     * caller should pass the same flag to both calls of one upload.
     */
    private static final String RTYPE_OVERWRITE = "3";

    /**
     * The Content-Type header, the part head and the closing tail in uploadBlock all use this
     * string, so they must stay in step.
     */
    private static final String BOUNDARY = "--UploadBlockBoundary";

    public UploadFileApi(String bduss, String uid) {
        super(bduss, uid);
    }

    /**
     * uploadid is added only when non-null, so a first call may leave it out; isdir=0 and
     * autoinit=1 are always sent.
     */
    public PreCreateFileResponse preCreate(String path, long size, List<String> blockList, String uploadId,
            boolean overwrite) throws IOException, RemoteException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        String url = NetworkConfig.getUserConfBaseUrl() + "precreate";
        RequestParams params = new RequestParams();
        params.add("path", path);
        params.add("size", String.valueOf(size));
        params.add("isdir", "0");
        params.add("autoinit", "1");
        // The list is sent as a JSON array in the given order; an empty list gives "[]".
        params.add("block_list", new JSONArray(blockList).toString());
        params.add("rtype", overwrite ? RTYPE_OVERWRITE : RTYPE_RENAME);
        if (uploadId != null) {
            params.add("uploadid", uploadId);
        }
        return new RequestExecutor<PreCreateFileResponse>().execute(buildPostRequest(url, params),
                new PreCreateFileParser());
    }

    /**
     * Sends bytes[0, length) as block partseq of the upload and returns the md5 the server gives
     * it.
     */
    public String uploadBlock(String path, String uploadId, int partseq, long partOffset, byte[] bytes,
            int length) throws IOException, RemoteException, JSONException {
        String pcsFileUrl = NetworkConfig.getPcsFileUrl();
        // The host is whatever precedes "/rest/2.0/pcs/file" in the PCS file URL; if that marker
        // is absent, indexOf gives -1 and substring throws StringIndexOutOfBoundsException.
        String host = pcsFileUrl.substring(0, pcsFileUrl.indexOf("/rest/2.0/pcs/file"));
        String url = String.format(NetworkConfig.getSuperfileUploadUrl(), host, Uri.encode(path),
                String.valueOf(partOffset)) + "&uploadid=" + Uri.encode(uploadId) + "&partseq=" + partseq;
        // Only the first built request is used, for its URL and cookie; the body is written by
        // hand below.
        HttpRequest request = buildPostRequest(url, null)[0];
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            if (request.getCookie() != null) {
                connection.setRequestProperty("Cookie", request.getCookie());
            }
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            byte[] head = ("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"blob\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8");
            byte[] tail = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
            // The declared length must equal the bytes written: the tail is 29 bytes ("\r\n--", 21
            // boundary bytes, "--\r\n"), so a 4,194,304-byte block adds head.length + 4,194,333.
            connection.setFixedLengthStreamingMode(head.length + length + tail.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(head);
                out.write(bytes, 0, length);
                out.write(tail);
            } finally {
                out.close();
            }
            String body = new HttpResponseReader(connection).readBody();
            JSONObject json = new JSONObject(body);
            // The body is parsed before the status is checked, so a non-JSON error reply raises
            // JSONException; a non-200 reply with no error_code throws RemoteException with code
            // 0.
            int errorCode = json.optInt("error_code", 0);
            if (errorCode != 0 || connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new RemoteException(errorCode, json.optString("error_msg", null));
            }
            // getString throws JSONException when the reply has no md5.
            return json.getString("md5");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Unlike preCreate, uploadid is always sent here and autoinit is not.
     */
    public CreateFileResponse create(String path, long size, List<String> blockList, String uploadId,
            boolean overwrite) throws IOException, RemoteException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        String url = NetworkConfig.getUserConfBaseUrl() + "create";
        RequestParams params = new RequestParams();
        params.add("path", path);
        params.add("size", String.valueOf(size));
        params.add("isdir", "0");
        params.add("block_list", new JSONArray(blockList).toString());
        params.add("uploadid", uploadId);
        params.add("rtype", overwrite ? RTYPE_OVERWRITE : RTYPE_RENAME);
        return new RequestExecutor<CreateFileResponse>().execute(buildPostRequest(url, params),
                new CreateFileParser());
    }
}
