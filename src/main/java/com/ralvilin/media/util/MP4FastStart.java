/*
 * Indexes the top-level boxes, reads the whole moov into memory and has patchContainer shift every
 * chunk offset inside it, then copies the boxes in their old order with moov placed just before
 * the first mdat and the free boxes that came before that mdat left out. Every false return
 * happens before out is opened, so out is then left untouched.
 */
package com.ralvilin.media.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Rewrites an MP4 whose "moov" box follows the media data so that "moov" comes first, letting a
 * player start before the whole file has arrived. The chunk offsets (stco/co64) are moved along.
 */
public class MP4FastStart {

    /**
     * Place and length of one top-level box of the input, with its four-character type.
     */
    private static final class Box {
        final String type;
        final long offset;
        final long size;

        Box(String type, long offset, long size) {
            this.type = type;
            this.offset = offset;
            this.size = size;
        }
    }

    /**
     * @return true if {@code out} was written; false if {@code in} needs no change or cannot be
     * changed (no moov, moov already before mdat, compressed moov, offsets out of range, malformed)
     */
    public static boolean fastStart(File in, File out) throws IOException {
        try (FileInputStream input = new FileInputStream(in)) {
            FileChannel source = input.getChannel();
            List<Box> boxes = readTopLevelBoxes(source);
            if (boxes == null) {
                return false;
            }
            Box moov = null;
            Box firstMdat = null;
            for (Box box : boxes) {
                // Only the first moov and first mdat count; later ones are copied like any other
                // box.
                if (box.type.equals("moov") && moov == null) {
                    moov = box;
                } else if (box.type.equals("mdat") && firstMdat == null) {
                    firstMdat = box;
                }
            }
            // A moov before the mdat already starts fast; one over Integer.MAX_VALUE bytes cannot
            // fit the int-sized buffer.
            if (moov == null || firstMdat == null || moov.offset < firstMdat.offset || moov.size > Integer.MAX_VALUE) {
                return false;
            }

            ByteBuffer moovBytes = ByteBuffer.allocate((int) moov.size);
            // The loop stops on a read of 0 or -1 at end of file, and a part left unfilled then
            // means moov was cut off.
            while (moovBytes.hasRemaining() && source.read(moovBytes, moov.offset + moovBytes.position()) > 0) {
                // keep reading
            }
            if (moovBytes.hasRemaining()) {
                return false;
            }
            if (moovBytes.getInt(0) == 0) {
                // A size of 0 means "to the end of the file", which moov no longer is.
                moovBytes.putInt(0, (int) moov.size);
            }

            // The media data moves back by the moov size, and forward over the free boxes dropped before it.
            long delta = moov.size;
            // Example: a 5000-byte moov and one 100-byte free box before the mdat give delta 4900,
            // so an stco entry of 40 becomes 4940.
            for (Box box : boxes) {
                if (box.offset < firstMdat.offset && box.type.equals("free")) {
                    delta -= box.size;
                }
            }
            // Parsing starts after moov's own header; a failed patch may leave the buffer half
            // changed, but it is then never written.
            if (!patchContainer(moovBytes, headerSize(moovBytes, 0), (int) moov.size, delta, 0)) {
                return false;
            }

            try (FileOutputStream output = new FileOutputStream(out)) {
                FileChannel target = output.getChannel();
                for (Box box : boxes) {
                    // This test must match the one that built delta, or the patched offsets would
                    // not fit the output.
                    if (box == moov || (box.offset < firstMdat.offset && box.type.equals("free"))) {
                        continue;
                    }
                    // Moov goes right before the first mdat; write and transferTo may each move
                    // fewer bytes than asked, hence the loops.
                    if (box == firstMdat) {
                        moovBytes.rewind();
                        while (moovBytes.hasRemaining()) {
                            target.write(moovBytes);
                        }
                    }
                    long done = 0;
                    while (done < box.size) {
                        done += source.transferTo(box.offset + done, box.size - done, target);
                    }
                }
            }
            return true;
        }
    }

    /**
     * Lays the boxes end to end from offset 0; returns null when a header is short, a size is
     * under 8, or a box runs past the file.
     */
    private static List<Box> readTopLevelBoxes(FileChannel channel) throws IOException {
        List<Box> boxes = new ArrayList<>();
        long length = channel.size();
        long offset = 0;
        ByteBuffer header = ByteBuffer.allocate(16);
        while (offset < length) {
            header.clear();
            channel.read(header, offset);
            if (header.position() < 8) {
                return null;
            }
            // The size is unsigned 32-bit; 1 means a 64-bit size follows the type, 0 means the box
            // runs to the end of the file.
            long size = header.getInt(0) & 0xFFFFFFFFL;
            if (size == 1) {
                if (header.position() < 16) {
                    return null;
                }
                size = header.getLong(8);
            } else if (size == 0) {
                size = length - offset;
            }
            if (size < 8 || offset + size > length) {
                return null;
            }
            boxes.add(new Box(type(header, 0), offset, size));
            offset += size;
        }
        return boxes;
    }

    /**
     * Walks the boxes in [start, end) of a container at the given depth: moov/trak/mdia/minf/stbl,
     * then shifts the entries of stco and co64.
     */
    private static boolean patchContainer(ByteBuffer buf, int start, int end, long delta, int depth) {
        // Depth counts containers below moov: 0 looks for trak, 1 for mdia, 2 for minf, 3 for
        // stbl, and at 4 the offset tables are patched.
        final String[] path = {"trak", "mdia", "minf", "stbl"};
        int offset = start;
        while (offset + 8 <= end) {
            long size = buf.getInt(offset) & 0xFFFFFFFFL;
            if (size == 1) {
                size = buf.getLong(offset + 8);
            } else if (size == 0) {
                size = end - offset;
            }
            int header = headerSize(buf, offset);
            // A size below its own header or past the container's end fails the whole patch.
            if (size < header || offset + size > end) {
                return false;
            }
            int boxEnd = (int) (offset + size);
            String type = type(buf, offset);
            // cmov directly inside moov holds compressed metadata, which this walk cannot patch.
            if (depth == 0 && type.equals("cmov")) {
                return false;
            }
            if (depth < path.length && type.equals(path[depth])) {
                if (!patchContainer(buf, offset + header, boxEnd, delta, depth + 1)) {
                    return false;
                }
            } else if (depth == path.length && (type.equals("stco") || type.equals("co64"))) {
                boolean wide = type.equals("co64");
                int entry = offset + header + 8; // after version/flags and entry_count
                long count = buf.getInt(offset + header + 4) & 0xFFFFFFFFL;
                // The table must fit in the box: 10 stco entries need 40 bytes after the count.
                if (entry + count * (wide ? 8 : 4) > boxEnd) {
                    return false;
                }
                for (long i = 0; i < count; i++, entry += wide ? 8 : 4) {
                    if (wide) {
                        buf.putLong(entry, buf.getLong(entry) + delta);
                    } else {
                        // stco entries are unsigned 32-bit: 4294967040 plus a delta of 512 passes
                        // 4294967295, so the patch fails instead of wrapping.
                        long value = (buf.getInt(entry) & 0xFFFFFFFFL) + delta;
                        if (value < 0 || value > 0xFFFFFFFFL) {
                            return false;
                        }
                        buf.putInt(entry, (int) value);
                    }
                }
            }
            offset = boxEnd;
        }
        return true;
    }

    private static int headerSize(ByteBuffer buf, int offset) {
        return buf.getInt(offset) == 1 ? 16 : 8;
    }

    private static String type(ByteBuffer buf, int offset) {
        char[] type = new char[4];
        for (int i = 0; i < 4; i++) {
            type[i] = (char) (buf.get(offset + 4 + i) & 0xFF);
        }
        return new String(type);
    }
}
