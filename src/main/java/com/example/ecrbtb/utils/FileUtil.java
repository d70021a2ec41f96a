package com.example.ecrbtb.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Static helpers for file size, existence, renaming and the MD5 of a file's contents.
 */
public class FileUtil {

    /**
     * 获取文件大小
     *
     * @param pathAndFile
     * @return
     */
    public static long fileSize(String pathAndFile) {
        File file = new File(pathAndFile);
        // File.length() gives 0 both for an empty file and for a path that does not exist, so
        // callers cannot tell the two apart from this value.
        long size = file.length();
        return size;
    }

    /**
     * 判断文件是否存在
     *
     * @param pathAndFile
     * @return
     */
    public static boolean fileExist(String pathAndFile) {
        File file = new File(pathAndFile);
        return file.exists();
    }

    /**
     * 重命名文件
     *
     * @param fName 原文件名
     * @param nName 新文件名
     */
    public static void fileRename(String fName, String nName) {
        File file = new File(fName);
        File newFile = new File(nName);
        // renameTo reports failure only through its boolean result, which guards the delete. After a
        // successful rename the old path no longer exists, so the following delete has nothing to
        // remove.
        if (file.renameTo(newFile)) {
            file.delete();
        }
    }

    /**
     * 返回指定文件的MD5
     *
     * @param file 文件
     * @return MD5，若null，表示出错
     */
    public static String getMd5ByFile(File file) {
        String value = null;
        FileInputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 4 KB chunks so large files are hashed without loading them whole. Only the
            // first `length` bytes of each read are fed to the digest.
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                digest.update(buffer, 0, length);
            }
            // Signum 1 keeps the 16 digest bytes positive. The format pads with leading zeros, so a
            // digest starting with 0x0a still gives 32 hex characters.
            BigInteger bi = new BigInteger(1, digest.digest());
            value = String.format("%032x", bi);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        // Stays null when the algorithm is unavailable or the file cannot be opened or read.
        return value;
    }
}
