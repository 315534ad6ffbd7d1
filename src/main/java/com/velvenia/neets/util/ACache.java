/*
 * Stores strings in one file per key under the app's cache directory, each prefixed by an expiry
 * time: put writes the deadline line followed by the value, and getAsString checks the deadline
 * before returning the rest of the file, deleting the file once expired.
 */
package com.velvenia.neets.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 简单的文件缓存，存放在应用缓存目录的 ACache 文件夹下。
 * 每个 key 一个文件：第一行是过期时间（毫秒时间戳），其后是内容；过期后读取时删除并返回 null。
 */
public class ACache {

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    private File fileOf(String key) {
        // The file name is the decimal text of key.hashCode(), e.g. a key whose hash is -12345 is
        // stored in the file "-12345".
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    /**
     * 保存字符串，saveTime 秒后过期；value 为 null 时删除该项
     */
    public void put(String key, String value, int saveTime) {
        File file = fileOf(key);
        if (value == null) {
            file.delete();
            return;
        }
        // Creates the ACache folder on first write; a read before that simply finds no file.
        cacheDir.mkdirs();
        // The 1000L makes the product a long so large saveTime values do not overflow int, e.g.
        // 3,000,000 seconds gives 3,000,000,000 ms.
        long deadline = System.currentTimeMillis() + saveTime * 1000L;
        Writer out = null;
        try {
            out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            out.write(deadline + "\n" + value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取字符串，不存在或已过期返回 null
     */
    public String getAsString(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        boolean expired = false;
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String head = in.readLine();
            // readLine consumes the header and its newline, so what is read next is exactly the
            // stored value; an empty file yields a null head and counts as expired.
            if (head == null || System.currentTimeMillis() > Long.parseLong(head)) {
                expired = true;
                return null;
            }
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                sb.append(buf, 0, n);
            }
            return sb.toString();
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Deletion waits until the reader is closed, and it still runs after the return in the
            // try has been reached.
            if (expired) {
                file.delete();
            }
        }
    }
}
