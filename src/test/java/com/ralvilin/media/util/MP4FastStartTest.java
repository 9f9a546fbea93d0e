/*
 * Tests MP4FastStart.fastStart on a small file built in memory. The boxes are written as ftyp,
 * free, mdat, moov, and the output is checked for moov ahead of mdat and for chunk offsets that
 * still point at the same sample bytes. entries finds each chunk offset table in the output so its
 * offsets can be read back. A second call checks that a file already in fast-start order is left
 * alone.
 */
package com.ralvilin.media.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MP4FastStartTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a box from a big-endian 4-byte size (the 8-byte header plus the body), the
     * 4-character type, then the body. For example, box("free", new byte[6]) is 14 bytes long.
     */
    private static byte[] box(String type, byte[]... parts) {
        byte[] body = concat(parts);
        return ByteBuffer.allocate(8 + body.length).putInt(8 + body.length)
                .put(type.getBytes(StandardCharsets.US_ASCII)).put(body).array();
    }

    /**
     * Nests one chunk offset table in trak/mdia/minf/stbl. The table body is 4 zero bytes for
     * version and flags, the entry count, then each offset in 8 bytes for co64 or 4 bytes
     * otherwise.
     */
    private static byte[] trak(String table, long... offsets) {
        boolean wide = table.equals("co64");
        ByteBuffer entries = ByteBuffer.allocate(8 + offsets.length * (wide ? 8 : 4)).putInt(0).putInt(offsets.length);
        for (long offset : offsets) {
            if (wide) {
                entries.putLong(offset);
            } else {
                entries.putInt((int) offset);
            }
        }
        return box("trak", box("mdia", box("minf", box("stbl", box(table, entries.array())))));
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    /** Offset of the first entry of the given chunk offset table. */
    private static int entries(byte[] file, String table) {
        String text = new String(file, StandardCharsets.ISO_8859_1);
        // ISO_8859_1 maps each byte to one char, so the index is a byte offset. Adding 4 skips the
        // type, and adding 8 skips version, flags and count. This relies on the table name first
        // appearing as that box's type.
        return text.indexOf(table) + 4 + 8;
    }

    @Test
    public void movesMoovBeforeMdatAndKeepsChunkOffsetsOnTheirSamples() throws Exception {
        byte[] ftyp = box("ftyp", "isom".getBytes(StandardCharsets.US_ASCII), new byte[4]);
        byte[] free = box("free", new byte[6]);
        byte[] mdat = box("mdat", "AAAABBBBCCCC".getBytes(StandardCharsets.US_ASCII));
        // Offset of AAAA in the input: ftyp is 16 bytes and free is 14, plus the 8-byte mdat
        // header, giving 38. BBBB and CCCC follow at 42 and 46.
        int samples = ftyp.length + free.length + 8;
        byte[] moov = box("moov", trak("stco", samples, samples + 4), trak("co64", samples + 8));
        File in = tmp.newFile("in.mp4");
        File out = tmp.newFile("out.mp4");
        Files.write(in.toPath(), concat(ftyp, free, mdat, moov));

        assertTrue(MP4FastStart.fastStart(in, out));

        byte[] result = Files.readAllBytes(out.toPath());
        assertArrayEquals(ftyp, Arrays.copyOf(result, ftyp.length));
        assertEquals("moov", new String(result, ftyp.length + 4, 4, StandardCharsets.US_ASCII));
        assertEquals("mdat", new String(result, ftyp.length + moov.length + 4, 4, StandardCharsets.US_ASCII));
        // The output length is ftyp + moov + mdat, so free is dropped. moov is 120 bytes, so AAAA
        // moves from 38 to 16 + 120 + 8 = 144, and the rewritten offsets read below must give
        // these new positions.
        assertEquals(ftyp.length + moov.length + mdat.length, result.length);

        ByteBuffer buf = ByteBuffer.wrap(result);
        int stco = entries(result, "stco");
        assertEquals("AAAA", new String(result, buf.getInt(stco), 4, StandardCharsets.US_ASCII));
        assertEquals("BBBB", new String(result, buf.getInt(stco + 4), 4, StandardCharsets.US_ASCII));
        assertEquals("CCCC", new String(result, (int) buf.getLong(entries(result, "co64")), 4, StandardCharsets.US_ASCII));

        // Already fast-start: nothing to do.
        assertFalse(MP4FastStart.fastStart(out, tmp.newFile("again.mp4")));
    }
}
