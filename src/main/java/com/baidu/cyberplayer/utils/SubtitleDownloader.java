/*
 * Downloads a subtitle over HTTP on a background AsyncTask, saves it to a local path and reports a
 * SubtitleResult to a listener on the main thread. startDownload creates a DownloadTask, and its
 * doInBackground runs downloadSubtitle. On a 200 response, writeStream copies the body into a
 * ".tmp" sibling file and then renames that file over the target. Failures are not thrown: each
 * becomes a result with a null value and a numeric SubtitleError code, and onPostExecute passes
 * the result to the owner's listener when one is set.
 */
package com.baidu.cyberplayer.utils;

import android.os.AsyncTask;

import com.baidu.cyberplayer.subtitle.utils.SubtitleError;
import com.baidu.cyberplayer.subtitle.utils.SubtitleResult;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SubtitleDownloader {
    /**
     * The listener may be null; deliverResult then drops every result.
     */
    public SubtitleDownloader(SubtitleDownloaderListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps a reference to its owner so it can reach the listener, errorResult and prepareFile;
     * url and savePath are fixed when the task is built.
     */
    static class DownloadTask extends AsyncTask<Void, Integer, SubtitleResult<String>> {
        private String url;
        private String savePath;
        final SubtitleDownloader owner;

        public DownloadTask(SubtitleDownloader owner, String url, String savePath) {
            this.owner = owner;
            this.url = url;
            this.savePath = savePath;
        }

        private SubtitleResult<String> writeStream(InputStream inputStream, String output) {
            // For output "/sdcard/a.srt" the bytes go to "/sdcard/a.srt.tmp" first, so the target
            // is replaced only after the whole body has been written.
            File tmpFile = new File(output + TMP_EXT);
            SubtitleResult<String> result;
            // prepareFile removes any leftover temp file and creates an empty one, so opening it
            // in append mode below still starts from zero bytes.
            if (!owner.prepareFile(tmpFile)) {
                result = owner.errorResult(3007, "create tmp subtitle fail");
                return result;
            }

            final int BUFFER_SIZE = 1024;
            BufferedOutputStream outputStream = null;
            try {
                try {
                    outputStream = new BufferedOutputStream(new FileOutputStream(tmpFile, true));
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int ch;
                    // read returns how many bytes it actually filled, which can be fewer than
                    // 1024, so only that count is written; -1 ends the copy.
                    while ((ch = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, ch);
                    }
                    outputStream.flush();
                } catch (FileNotFoundException e) {
                    PlayerLog.info(TAG, "save stream to file, FileNotFoundException", e);
                    result = owner.errorResult(3011, "save stream to file, FileNotFoundException");
                    return result;
                } catch (IOException e) {
                    PlayerLog.info(TAG, "save stream to file, IOException", e);
                    result = owner.errorResult(3010, "save stream to file, IOException");
                    return result;
                }
            } finally {
                // Both streams are closed on success and on failure; the input stream comes from
                // the HTTP connection and is closed here, not by the caller.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    PlayerLog.info(TAG, "close input stream, IOException", e);
                }

                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    PlayerLog.info(TAG, "close output stream, IOException", e);
                }
            }

            File destFile = new File(output);
            // File.renameTo can fail when the target already exists, so an old subtitle at the
            // path is removed first.
            if (destFile.exists()) {
                destFile.delete();
            }
            if(tmpFile.renameTo(destFile)) {
                // On success the value is the absolute path of the saved file.
                return SubtitleResult.success(destFile.getAbsolutePath());
            } else {
                return owner.errorResult(3008, "rename subtitle fail");
            }
        }

        protected SubtitleResult<String> downloadSubtitle(Void... params) {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(this.url);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.setDefaultUseCaches(false);
                // Read timeout is 15 s and connect timeout is 30 s; either one expiring raises an
                // IOException, which becomes code 3010.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(30000);
                conn.setRequestMethod("GET");
                conn.connect();
                int rc = conn.getResponseCode();
                // Only an exact 200 is accepted; for example, 206 or 404 falls through to error
                // 3014, with the code in the message.
                if (rc == 200) {
                    InputStream inputStream = conn.getInputStream();
                    // The copy runs inside this try, so the disconnect in finally happens only
                    // after the file has been written.
                    return writeStream(inputStream, this.savePath);
                }
                PlayerLog.warn(TAG, "down subtitle task, response error, code: " + rc);
                return owner.errorResult(
                        3014, "down subtitle task, response error, code: " + rc);
            } catch (MalformedURLException e) {
                PlayerLog.info(TAG, "MalformedURLException: ", e);
                return owner.errorResult(3009, "down subtitle, MalformedURLException");
            } catch (IOException e) {
                PlayerLog.info(TAG, "IOException: ", e);
                return owner.errorResult(3010, "down subtitle, IOException");
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        /**
         * Called from onPostExecute on the main thread; the listener field is read at delivery
         * time, not when the task starts.
         */
        protected void deliverResult(SubtitleResult<String> result) {
            if (owner.listener != null) {
                owner.listener.onResult(result);
            }
        }

        @Override
        protected SubtitleResult<String> doInBackground(Void... params) {
            return downloadSubtitle(params);
        }

        @Override
        protected void onPostExecute(SubtitleResult<String> result) {
            deliverResult(result);
        }
    }

    public void startDownload(String url, String savePath) {
        DownloadTask task = new DownloadTask(this, url, savePath);
        // Each call starts its own task, so two downloads to the same savePath would use the same
        // temp file name.
        task.execute();
    }

    /**
     * Error results always carry a null value next to the SubtitleError.
     */
    private SubtitleResult<String> errorResult(int errorCode, String errorMsg) {
        SubtitleError error = new SubtitleError(errorCode, errorMsg);
        return new SubtitleResult<String>(null, error);
    }

    /**
     * Returns true only when a new empty file was created; if the old file could not be deleted,
     * createNewFile returns false and so does this method.
     */
    final boolean prepareFile(File file) {
        try {
            if (file.exists()) {
                file.delete();
            }

            if (!file.createNewFile()) {
                PlayerLog.error(TAG, "error:createNewFile" + file.toString());
                return false;
            }
            PlayerLog.info(TAG, "create file: " + file.toString());
            return true;
        } catch (IOException error) {
            PlayerLog.error(TAG, "error:"+error.getMessage());
        }
        return false;
    }

    SubtitleDownloaderListener listener;
    /**
     * Suffix added to savePath for the download while it is still being written.
     */
    final static String TMP_EXT = ".tmp";
    final static String TAG = "SubtitleDownloader";
}
