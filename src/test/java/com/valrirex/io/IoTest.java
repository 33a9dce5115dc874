/*
 * Tests the stream helpers of the io package on the ten bytes "0123456789": patched reading,
 * marshalling and deep copying, a ranged byte input stream, byte counting with mark and reset,
 * forked output, and reading whole files and streams.
 */
package com.valrirex.io;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class IoTest {

    /**
     * Ten digits, so each byte's position equals its character.
     */
    private static final byte[] DATA = "0123456789".getBytes();

    /** Insert "ab" at 2, replace "45" by "X" at 4, remove "78" at 7. */
    private static PatchedInputStream patched() throws IOException {
        List patches = new ArrayList();
        patches.add(new Patch(2, "ab".getBytes(), 0));
        patches.add(new Patch(4, "X".getBytes(), 2));
        patches.add(new Patch(7, new byte[0], 2));
        return new PatchedInputStream(new ByteArrayInputStream(DATA), patches);
    }

    @Test
    public void patchedStreamReadsPatchedBytes() throws IOException {
        PatchedInputStream in = patched();
        StringBuilder single = new StringBuilder();
        // Single-byte reads and bulk reads must give the same result; the bulk loop ends when read
        // returns -1.
        for (int ch; (ch = in.read()) != -1;) {
            single.append((char) ch);
        }
        // Traced: "01", "ab" inserted at 2, "23", "45" replaced at 4 by "X", "6", "78" dropped at
        // 7, "9".
        assertEquals("01ab23X69", single.toString());

        in = patched();
        ByteArrayOutputStream bulk = new ByteArrayOutputStream();
        byte[] buf = new byte[16];
        for (int n; (n = in.read(buf, 0, buf.length)) > 0;) {
            bulk.write(buf, 0, n);
        }
        assertEquals("01ab23X69", bulk.toString());
    }

    @Test(expected = IOException.class)
    public void patchesOutOfOrderAreRefused() throws IOException {
        // The positions go from 5 down to 2; the IOException may come from the constructor or from
        // reading, since both run inside the test.
        List patches = Arrays.asList(new Patch(5, "a".getBytes(), 0), new Patch(2, "b".getBytes(), 0));
        InputStream in = new PatchedInputStream(new ByteArrayInputStream(DATA), patches);
        while (in.read() != -1) {
        }
    }

    @Test
    public void marshalHandlerRoundTripsAndCopies() throws IOException {
        HashMap map = new HashMap();
        map.put("list", new ArrayList(Arrays.asList("a", "b")));
        map.put("n", Integer.valueOf(3));
        MarshalHandler handler = new MarshalHandler(16);
        // Marshalling the same map twice checks that one handler can be reused.
        assertEquals(map, handler.unmarshal(handler.marshal(map)));
        assertEquals(map, handler.unmarshal(handler.marshal(map)));
        Object copy = handler.copy(map);
        assertEquals(map, copy);
        assertNotSame(map, copy);
        // The nested list must not be the same object either, so copy is deep.
        assertNotSame(map.get("list"), ((HashMap) copy).get("list"));
    }

    @Test
    public void streamsAndFiles() throws IOException {
        // Offset 2 and length 5 cover the bytes '2' to '6'. After reading '2' and marking, four
        // bytes "3456" remain; reset returns to the mark, and skipping two bytes leaves '5' as the
        // next byte.
        ByteInputStream bin = new ByteInputStream(DATA, 2, 5);
        assertEquals('2', bin.read());
        bin.mark(0);
        byte[] buf = new byte[10];
        assertEquals(4, bin.read(buf, 0, 10));
        assertEquals(-1, bin.read());
        bin.reset();
        assertEquals(2, bin.skip(2));
        assertEquals('5', bin.read());

        CountingInputStream counting = new CountingInputStream(new ByteArrayInputStream(DATA));
        counting.read();
        counting.mark(10);
        counting.read(buf, 0, 3);
        counting.skip(2);
        // The count is 1 from read, plus 3 from the bulk read, plus 2 from skip, giving 6; reset
        // puts it back to 1, the count at the mark.
        assertEquals(6, counting.getCount());
        counting.reset();
        assertEquals(1, counting.getCount());

        ByteOutputStream bout = new ByteOutputStream(2);
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        // Every write goes to the main stream and to each added fork; the NullOutputStream fork
        // takes bytes without keeping them.
        ForkedOutputStream forked = new ForkedOutputStream(bout);
        forked.addFork(copy);
        forked.addFork(new NullOutputStream());
        forked.write(DATA, 0, 4);
        forked.write('x');
        forked.flush();
        assertArrayEquals("0123x".getBytes(), bout.toByteArray());
        assertArrayEquals("0123x".getBytes(), copy.toByteArray());
        assertEquals(5, bout.size());

        File file = File.createTempFile("fileutil", ".bin");
        file.deleteOnExit();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(DATA);
        }
        assertArrayEquals(DATA, FileUtil.getBytesFromFile(file));
        // A stream of 2000 bytes, far longer than the ten-byte data, must come back whole.
        byte[] big = new byte[2000];
        Arrays.fill(big, (byte) 7);
        assertArrayEquals(big, FileUtil.getBytesFromStream(new ByteArrayInputStream(big)));
    }
}
