/*
 * Keeps one JSON string per name as a UTF-8 file under the app cache directory's json folder, for
 * offline use of server data. Saving overwrites the whole file; reading returns an empty string
 * for a null context, a missing file or a read error, so callers cannot tell those apart from
 * empty data. The files live in cache storage, which the system may clear, so readers must cope
 * with a miss.
 */
package com.example.ecrbtb.utils;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 接口数据的离线缓存：每个名字一个 json 文件，放在应用缓存目录下的 json 目录
 */
public class SDCardUtils {

    private static File getJsonFile(Context context, String name) {
        File dir = new File(context.getCacheDir(), "json");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name becomes part of the file name, so it must not contain path separators.
        return new File(dir, name + ".json");
    }

    public static void saveJsonToFile(Context context, String name, String json) {
        if (context == null || json == null) {
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(getJsonFile(context, name));
            out.write(json.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * 读取缓存的 json，没有缓存时返回空串
     */
    public static String getFileByJson(Context context, String name) {
        if (context == null) {
            return "";
        }
        File file = getJsonFile(context, name);
        if (!file.exists()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Sized from the file length; the loop repeats because one read call may return fewer
            // bytes than asked, and it stops early at end of stream.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            close(in);
        }
    }

    public static void deleteCacheFile(Context context, String name) {
        if (context != null) {
            File file = getJsonFile(context, name);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
