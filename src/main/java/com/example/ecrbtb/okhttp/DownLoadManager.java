/*
 * Streams an HTTP response body into a file in the app's download directory and reports start,
 * percent progress and the final path or error to one CallBack. writeResponseBodyToDisk builds a
 * file name from the MIME type and hands off to writeToFile. DownloadThread also calls
 * writeToFile, passing a CancelFlag that is polled between reads. The body is always closed when
 * writing ends.
 */
package com.example.ecrbtb.okhttp;

import android.content.Context;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

/**
 * 把下载的响应体写入文件，并回调进度和结果
 */
public class DownLoadManager {

    /**
     * Polled once per chunk that is read, so a cancel takes effect at the next chunk and never in
     * the middle of a read.
     */
    public interface CancelFlag {
        boolean isCancelled();
    }

    private final CallBack callBack;

    private DownLoadManager(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Not a singleton despite the name: every call returns a new manager bound to the given
     * callback.
     */
    public static DownLoadManager getInstance(CallBack callBack) {
        return new DownLoadManager(callBack);
    }

    /**
     * 下载目录：应用的外部下载目录，没有外部存储时用内部文件目录
     */
    static File getDownloadDir(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, hence the fallback
        // to a subfolder of the internal files directory.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        if (!dir.exists()) {
            // If the directories cannot be created, opening the FileOutputStream later throws, and
            // writeToFile reports that through onError.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 按响应类型命名文件写入下载目录
     */
    public boolean writeResponseBodyToDisk(Context context, ResponseBody body) {
        String extension = null;
        MediaType type = body.contentType();
        if (type != null) {
            // Only type and subtype are joined, so parameters such as charset are dropped; e.g.
            // image/png gives the extension png, while an unknown type gives null.
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type.type() + "/" + type.subtype());
        }
        // With no known extension the name is just download_ followed by the millisecond
        // timestamp, so calls made in different milliseconds get distinct names.
        String name = "download_" + System.currentTimeMillis() + (extension != null ? "." + extension : "");
        return writeToFile(body, new File(getDownloadDir(context), name), null);
    }

    /**
     * 写入 file；cancelFlag 为真时中止并删除文件
     */
    boolean writeToFile(ResponseBody body, File file, CancelFlag cancelFlag) {
        InputStream in = null;
        OutputStream out = null;
        try {
            callBack.onStart();
            // contentLength is -1 when the length is unknown; total then stays non-positive and no
            // progress is reported at all.
            long total = body.contentLength();
            long written = 0;
            // Starting at -1 ensures the first computed percent, even 0, is reported.
            int lastProgress = -1;
            byte[] buffer = new byte[8192];
            in = body.byteStream();
            out = new FileOutputStream(file);
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Checked after each read that returns data, before that data is written. The
                // partial file is closed before it is deleted, and out is set to null so finally
                // does not close it a second time.
                if (cancelFlag != null && cancelFlag.isCancelled()) {
                    out.close();
                    out = null;
                    file.delete();
                    callBack.onError(new IOException("download cancelled"));
                    return false;
                }
                out.write(buffer, 0, read);
                written += read;
                if (total > 0) {
                    // written * 100 is computed in long, so large files do not overflow; e.g. 4096
                    // of 16384 bytes gives 25. onProgress fires only when the integer percent
                    // changes, so at most 101 times.
                    int progress = (int) (written * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        callBack.onProgress(progress);
                    }
                }
            }
            out.flush();
            // fileSize is the count of bytes actually written, which can differ from the declared
            // contentLength.
            callBack.onSucess(file.getAbsolutePath(), written);
            return true;
        } catch (IOException e) {
            // Deletes the partial file so a failed download does not leave a truncated file
            // behind.
            file.delete();
            callBack.onError(e);
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Closing the body releases the underlying connection whatever the outcome.
            body.close();
        }
    }
}
