/*
 * Reads an asset file through the Context fully into memory and decodes it as UTF-8;
 * AddAddressDialog uses it for the province data.
 */
package com.example.ecrbtb.mvp.order.reader;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 中的 json 文件
 */
public class JsonFileReader {

    /**
     * Returns the whole asset as UTF-8 text, or "" when it cannot be read.
     */
    public static String getJson(Context context, String fileName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            InputStream in = context.getAssets().open(fileName);
            // Reads in 4096-byte chunks until read returns -1; a read may fill less than the
            // buffer, so only len bytes are written.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
