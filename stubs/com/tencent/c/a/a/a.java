// Stand-in for Tencent's APK channel-id reader: reads the channel written into an APK file (zip comment, else a META-INF/channel* entry).
package com.tencent.c.a.a;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class a {
    /**
     * The channel id of the APK, or null when it carries none. The zip comment or the entry text
     * holds it like channel.ini, "key=value" on the first line (or the bare value); an empty
     * META-INF/channel_ID entry carries it in its name.
     */
    public static String a(File apk) throws IOException {
        try (ZipFile zip = new ZipFile(apk)) {
            String channel = value(zip.getComment());
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); channel == null && entries.hasMoreElements();) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (!entry.isDirectory() && name.startsWith("META-INF/channel")) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (InputStream in = zip.getInputStream(entry)) {
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) > 0;) {
                            out.write(buf, 0, n);
                        }
                    }
                    channel = value(out.toString(StandardCharsets.UTF_8.name()));
                    if (channel == null && name.startsWith("META-INF/channel_")) {
                        channel = value(name.substring("META-INF/channel_".length()));
                    }
                }
            }
            return channel;
        }
    }

    private static String value(String text) {
        if (text == null) {
            return null;
        }
        String line = text.trim().split("\r?\n", 2)[0];
        String value = line.substring(line.indexOf('=') + 1).trim();
        return value.isEmpty() ? null : value;
    }
}
