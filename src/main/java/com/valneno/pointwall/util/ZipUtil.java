/*
 * Zip helpers for the wall files. unzip extracts each file entry under a target folder and refuses
 * any entry whose path leaves it. copyStream writes a stream to a file. Directory entries are
 * skipped; getRealFileName creates the folders a file needs when that file is written.
 */
package com.valneno.pointwall.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipUtil {
    /**
     * Returns 0 when done. Any problem throws IOException, and the zip is closed first when the
     * path check fails.
     */
    public static int unzip(File zipFile, String descDir) throws IOException {
        ZipFile zf = new ZipFile(zipFile.toString());
        Enumeration<?> entries = zf.entries();
        byte[] buffer = new byte[1024];
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            if (!entry.isDirectory()) {
                File base = new File(descDir);
                // The path is checked twice, first by the raw entry name and again after
                // getRealFileName re-decodes its parts, because decoding can change the path.
                // Example: with descDir /data/x/, an entry '../a.js' resolves to /data/a.js, which
                // is outside /data/x/, so unzip throws.
                if (!isInside(base, new File(descDir, entry.getName()))) {
                    zf.close();
                    throw new IOException("Zip entry outside target directory: " + entry.getName());
                }
                File target = getRealFileName(descDir, entry.getName());
                if (!isInside(base, target)) {
                    zf.close();
                    throw new IOException("Zip entry outside target directory: " + entry.getName());
                }
                // Each entry is copied in 1024-byte chunks, and any existing file at the target is
                // overwritten.
                OutputStream os = new BufferedOutputStream(new FileOutputStream(target));
                InputStream is = new BufferedInputStream(zf.getInputStream(entry));
                while (true) {
                    int count = is.read(buffer, 0, 1024);
                    if (count == -1) {
                        break;
                    }
                    os.write(buffer, 0, count);
                }
                is.close();
                os.close();
            }
        }
        zf.close();
        return 0;
    }

    /**
     * Compares canonical paths, so '..' parts and symlinks are resolved first. Adding the
     * separator to the prefix keeps a sibling such as /data/xy from counting as inside /data/x.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.equals(basePath) || path.startsWith(prefix);
    }

    /**
     * Rebuilds the entry path from its '/'-separated parts, rereading each part's ISO-8859-1 bytes
     * as GB2312. It creates the parent folders before returning the file. Example: 'js/app.js'
     * under base d makes d/js and returns d/js/app.js.
     */
    private static File getRealFileName(String baseDir, String absFileName) {
        String[] dirs = absFileName.split("/");
        File ret = new File(baseDir);
        if (dirs.length > 0) {
            int length = dirs.length;
            for (int i = 0; i < length - 1; i++) {
                String substr = dirs[i];
                try {
                    // If the charset is not supported, the part keeps its original text.
                    substr = new String(substr.getBytes("8859_1"), "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ret = new File(ret, substr);
            }
            if (!ret.exists()) {
                ret.mkdirs();
            }
            String substr2 = dirs[length - 1];
            try {
                substr2 = new String(substr2.getBytes("8859_1"), "GB2312");
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
            }
            ret = new File(ret, substr2);
            return ret;
        }
        return ret;
    }

    /**
     * Copies until read reports no more bytes, then flushes and closes both streams. Because the
     * input is closed here, callers must not reuse it. An existing file at filePath is
     * overwritten.
     */
    public static void copyStream(InputStream in, String filePath) throws IOException {
        OutputStream o = new FileOutputStream(filePath);
        byte[] buffer = new byte[1024];
        while (true) {
            int len = in.read(buffer);
            if (len <= 0) {
                break;
            }
            o.write(buffer, 0, len);
        }
        o.flush();
        in.close();
        o.close();
    }
}
