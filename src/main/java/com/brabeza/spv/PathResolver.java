/*
 * Reads a shortcut file whole and walks its header by fixed offsets to rebuild the target path.
 * setPath resets the state and then parses; isValid, isDirectory and getTargetPath report the
 * outcome. Any read error, or an out-of-range index during parsing, leaves the path null.
 */
package com.brabeza.spv;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * Resolves a Windows shortcut (shell link) file to the path it points to.
 */
public class PathResolver {
    private static final byte[] LINK_CLSID = { 0x01, 0x14, 0x02, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xC0, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x46 };
    private String targetPath;
    private boolean directory;

    public void setPath(String path) {
        targetPath = null;
        directory = false;
        try {
            File file = new File(path);
            if (file.isFile()) {
                parse(Files.readAllBytes(file.toPath()));
            }
        } catch (IOException | RuntimeException e) {
            targetPath = null;
        }
    }

    private void parse(byte[] link) {
        // The first little-endian int must equal 0x4C; the same value is the minimum length and
        // the offset where parsing continues.
        if (link.length < 0x4C || readInt(link, 0) != 0x4C) {
            return;
        }
        for (int index = 0; index < LINK_CLSID.length; index++) {
            if (link[4 + index] != LINK_CLSID[index]) {
                return;
            }
        }
        int flags = readInt(link, 0x14);
        directory = (readInt(link, 0x18) & 0x10) != 0;
        int offset = 0x4C;
        // When flag bit 0x01 is set, a block is skipped whose length is the two-byte value at the
        // offset, plus two bytes for that length field.
        if ((flags & 0x01) != 0) {
            offset += 2 + readShort(link, offset);
        }
        if ((flags & 0x02) == 0) {
            return;
        }
        if ((readInt(link, offset + 8) & 0x01) == 0) {
            return;
        }
        // The path joins two zero-ended strings, each found at the offset plus an int read 16 or
        // 24 bytes into the block.
        targetPath = readString(link, offset + readInt(link, offset + 16)) + readString(link, offset + readInt(link, offset + 24));
    }

    private static int readInt(byte[] data, int offset) {
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8 | (data[offset + 2] & 0xFF) << 16 | (data[offset + 3] & 0xFF) << 24;
    }

    private static int readShort(byte[] data, int offset) {
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8;
    }

    private static String readString(byte[] data, int offset) {
        int end = offset;
        while (end < data.length && data[end] != 0) {
            end++;
        }
        return new String(data, offset, end - offset, Charset.defaultCharset());
    }

    public boolean isValid() {
        return targetPath != null;
    }

    public boolean isDirectory() {
        return directory;
    }

    public String getTargetPath() {
        return targetPath;
    }
}
