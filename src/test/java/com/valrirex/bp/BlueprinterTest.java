/*
 * Tests that the blueprinter turns a Java serialization stream into a tree of blueprint nodes.
 * Streams are built with ObjectOutputStream through stream(). They are then read whole with
 * analyzeStream or one object at a time, and the tree is either printed with TreeTextViewer or
 * walked node by node. The tests cover the file-reading main, a truncated block, the one-object
 * text dump, and editing values and then resetting them to the values read.
 */
package com.valrirex.bp;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.Arrays;

import org.junit.Test;

import com.valrirex.util.TreeTextViewer;

public class BlueprinterTest {

    /**
     * Holds one field of each primitive type plus a String, so that each printed line, such as
     * "int i 42", can be checked type by type.
     */
    static class Primitives implements Serializable {
        int i = 42;
        long l = 7L;
        byte b = 3;
        char c = 'x';
        double d = 1.5;
        float f = 2.5f;
        short s = 9;
        boolean z = true;
        String name = "prim";
    }

    /**
     * The writeObject method appends an int and a String after the default fields, so the stream
     * holds block data and an extra object after the field values; hidden is transient, so it
     * appears only in that block data.
     */
    static class Custom implements Serializable {
        transient int hidden = 5;

        private void writeObject(ObjectOutputStream out) throws IOException {
            out.defaultWriteObject();
            out.writeInt(hidden);
            out.writeObject("extra");
        }
    }

    /**
     * self points back at its own node and other gets a String written earlier, so both come out
     * of the stream as back-references.
     */
    static class Node implements Serializable {
        Node self;
        Object other;
    }

    /**
     * All objects are written on one ObjectOutputStream, so an object written twice becomes a
     * back-reference; close flushes any pending block data before the bytes are taken.
     */
    private static byte[] stream(Object... objects) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bos);
        for (Object o : objects) {
            out.writeObject(o);
        }
        out.close();
        return bos.toByteArray();
    }

    @Test
    public void mainPrintsTheWholeStream() throws Throwable {
        Node node = new Node();
        node.self = node;
        String shared = "shared";
        node.other = shared;
        // main takes a file path, so the stream goes through a temporary file.
        File file = File.createTempFile("blueprint", ".ser");
        file.deleteOnExit();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(stream("hello", new Primitives(), new Custom(), new Object[] {"a", null},
                    new int[] {1, 2, 3}, null, shared, node));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // System.out is swapped to capture what main prints, and it is restored in finally so that
        // a failing main doesn't leave later output going into the buffer.
        PrintStream old = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            Blueprinter.main(new String[] {file.getPath()});
        } finally {
            System.setOut(old);
        }
        String text = out.toString();
        assertFalse(text, text.contains("There were errors"));
        assertTrue(text, text.startsWith("Stream content:"));
        // "ref to java.lang.String" comes from shared being written a second time, "ref to Node"
        // from node.self, and "null" from the array element and the top-level null.
        for (String s : new String[] {"hello", "int i 42", "long l 7", "char c x", "double d 1.5",
                "boolean z true", "java.lang.String name prim", "extra", "int[3]", "null",
                "ref to java.lang.String", "ref to " + Node.class.getName()}) {
            assertTrue(s, text.contains(s));
        }
    }

    @Test
    public void objectByObjectToTheEndLeavesNoNull() throws IOException {
        Blueprinter bp = new Blueprinter(new ByteArrayInputStream(stream("one", new int[] {2}, "three")));
        // At the end of the stream analyzeNextObject returns null, and that end must not add a
        // fourth child to the stream node.
        while (bp.analyzeNextObject() != null) {
        }
        StreamBP streamBP = bp.getStreamBP();
        assertEquals(3, streamBP.getChildCount());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TreeTextViewer.print(streamBP, out);
        assertTrue(out.toString(), out.toString().contains("three"));
        streamBP.resetValues();
    }

    /**
     * The timeout stops a read that loops on short data. writeLong puts 8 bytes into one data
     * block; cutting 3 bytes leaves the block short, so the read must fail with EOFException.
     */
    @Test(timeout = 5000)
    public void truncatedBlockDataEndsWithEOF() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bos);
        out.writeLong(1L);
        out.close();
        byte[] bytes = Arrays.copyOf(bos.toByteArray(), bos.size() - 3);
        try {
            new Blueprinter(new ByteArrayInputStream(bytes)).analyzeStream();
            fail("truncated block read");
        } catch (EOFException expected) {
        }
    }

    @Test
    public void textDumpPrintsOneObject() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Blueprinter.textDump(new Primitives(), out);
        String text = out.toString();
        assertTrue(text, text.startsWith(Primitives.class.getName()));
        assertTrue(text, text.contains("short s 9"));
    }

    @Test
    public void treeValuesCanBeChangedAndReset() throws IOException {
        Blueprinter bp = new Blueprinter(new ByteArrayInputStream(stream(new Primitives(), new int[] {1, 2})));
        StreamBP streamBP = bp.analyzeStream();
        assertEquals(2, streamBP.getChildCount());

        // The object's first child is a layer whose children are the fields, and the field named i
        // is looked up among them.
        ObjectBP object = (ObjectBP) streamBP.getChildAt(0);
        assertEquals(Blueprint.OBJECT, object.getBPType());
        LayerBP layer = (LayerBP) object.getChildAt(0);
        FieldBP field = null;
        for (int i = 0; i < layer.getChildCount(); i++) {
            FieldBP f = (FieldBP) layer.getChildAt(i);
            if (f.getName().equals("i")) {
                field = f;
            }
        }
        assertTrue(field.isLeaf());
        assertSame(layer, field.getParent());
        field.setValue(Integer.valueOf(1));
        assertEquals(1, field.getValue());

        ArrayBP array = (ArrayBP) streamBP.getChildAt(1);
        // A new int array of another length is accepted and shows as int[3], but a long[] has the
        // wrong component type and must be refused.
        array.setValue(new int[] {9, 9, 9});
        assertEquals("int[3]", array.toString());
        try {
            array.setValue(new long[] {1});
            fail("component mismatch accepted");
        } catch (IllegalArgumentException expected) {
        }

        // One reset on the root must restore both the field and the array, so the reset reaches
        // every node of the tree.
        streamBP.resetValues();
        assertEquals(42, field.getValue());
        assertArrayEquals(new int[] {1, 2}, (int[]) array.getValue());
    }
}
