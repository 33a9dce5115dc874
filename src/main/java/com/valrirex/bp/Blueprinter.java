/*
 * Parses a Java object-serialization byte stream into a tree of Blueprint nodes without loading
 * any of the serialized classes. The constructor checks the stream header. readObjectBP then reads
 * one type code at a time and recurses into class descriptors, object layers, fields, strings and
 * arrays. Back-references are resolved through a handle list that grows as objects are announced
 * and is cleared on reset records. Every read goes through wrappers that advance pos, so error
 * messages and recorded offsets point at stream bytes. Top-level results are collected in
 * streamBP.
 */
package com.valrirex.bp;

import com.valrirex.lang.TypeUtil;
import com.valrirex.util.TreeTextViewer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamConstants;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.io.UTFDataFormatException;
import java.lang.reflect.Array;
import java.util.ArrayList;

public class Blueprinter implements ObjectStreamConstants {


    // IF YOU DEBUG, MAKE SURE TO LIMIT THE INPUT FILE SIZE!
    private static boolean debug = false;

    // initial capacity for buffers whose final size is announced by the stream
    private static final int CHUNK_SIZE = 4096;


    // instance vars

    protected StreamBP streamBP; // the parse result

    // parsing vars
    protected DataInputStream in;
    /**
     * Count of bytes consumed so far. Every read helper updates it, and it is recorded in nodes
     * and error messages in hex.
     */
    protected int pos;
    /**
     * Index i holds the node given the (i + baseWireHandle) wire handle. A slot is reserved with
     * null before its node exists, so handle numbers follow announcement order.
     */
    protected ArrayList handles;

    public Blueprinter(InputStream _in) throws IOException {
        this(_in, StreamBP.DEFAULT_NAME);
    }

    /**
     * Reads and checks the four header bytes immediately, so a stream that is not in
     * object-serialization format fails here, before any parsing call.
     */
    public Blueprinter(InputStream _in, String name) throws IOException {
        in = new DataInputStream(_in);
        pos = 0;
        handles = new ArrayList();

        // check MAGIC & VERSION
        final short magic = readShort();
        // Masked to show the magic as an unsigned 16-bit value in the trace output.
        trace("MAGIC", magic & 0xFFFF);
        if (magic != STREAM_MAGIC)
            throwCorrupted("invalid: magic=" + magic);

        final short version = readShort();
        trace("STREAM_VERSION", version);
        if (version != STREAM_VERSION)
            throwCorrupted("invalid: version=" + version);

        streamBP = new StreamBP(name);
    }

    /**
     * Serializes the object into memory with the standard ObjectOutputStream, reparses those
     * bytes, and prints the first top-level object as text. Only one object is written, so one
     * parse call is enough.
     */
    public static void textDump(Serializable object, OutputStream ps) throws IOException {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        new ObjectOutputStream(bos).writeObject(object);

        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
        Blueprinter bp = new Blueprinter(bis);
        TreeTextViewer.print(bp.analyzeNextObject(), ps);
    }


    /**
     * Collects top-level objects until readObjectBP yields null. That happens at end of input or
     * on an end-block-data marker, while a serialized null still arrives as a NullBP and does not
     * stop the loop.
     */
    public synchronized StreamBP analyzeStream() throws IOException {
        ObjectBP top = null;
        while ((top = readObjectBP(false)) != null) {
            streamBP.append(top);
        }
        return streamBP;
    }

    public synchronized ObjectBP analyzeNextObject() throws IOException {
        ObjectBP top = readObjectBP(false);
        // Nothing is appended at end of input, where the result is null.
        if (top != null) {
            streamBP.append(top);
        }
        return top;
    }

    public StreamBP getStreamBP() {
        return streamBP;
    }

    /**
     * Clearing the handles afterwards drops the references to every node reached through them.
     */
    public synchronized void close() throws IOException {
        in.close();
        resetHandles();
    }


    /**
     * Reads one stream item and returns its node. With unshared set, used for descriptors and
     * nested names, a null record gives Java null instead of a NullBP. A back-reference then gives
     * the referenced node itself rather than a RefBP wrapper. Block-data and reset records are
     * consumed and the next item is returned in their place. A null result also marks end of input
     * or an end-block-data marker, which the annotation loops rely on to stop.
     */
    protected ObjectBP readObjectBP(boolean unshared) throws IOException {
        ObjectBP bp = null;
        final byte code = read();
        // read() casts in.read() to a byte, so end of input arrives as -1.
        if (code == -1)
            return null; // special EndOfStream code

        int i;

        switch (code) {
            case TC_NULL:
                trace("TC_NULL", code);
                if (!unshared)
                    bp = new NullBP();
                break;
            case TC_REFERENCE:
                int wireOffset = readInt();
                trace("wireOffset", wireOffset);
                // Wire handles start at baseWireHandle (0x7E0000), so that value maps to list
                // index 0 and the next one to index 1.
                bp = (ObjectBP) getHandle(wireOffset - baseWireHandle);
                if (!unshared)
                    bp = new RefBP(bp);
                break;
            case TC_CLASSDESC:
                trace("TC_CLASSDESC", code);
                String className = readUTF();
                trace("className: " + className);
                long serialVersion = readLong();
                // The handle is reserved before the fields and superclass are read, because nested
                // items can take later handles and the numbering must match the writer's order.
                int POS_CLASS_HANDLE = newHandle();
                ClassBP classBP = new ClassBP(className, serialVersion);
                setHandle(POS_CLASS_HANDLE, classBP);

                byte classDescFlags = read();
                trace("classDescFlags", classDescFlags);
                // Masked so counts from 32768 to 65535 are not read as negative.
                int nrDescFields = readShort() & 0xFFFF;
                trace("descField count=" + nrDescFields);
                ClassFieldBP[] fields = new ClassFieldBP[nrDescFields];
                char typeCode;

                for (i = 0; i < nrDescFields; i++) {
                    typeCode = (char) read();
                    trace("typeCode '" + typeCode + "'");
                    String fieldName = readUTF(); // TODO:this may be long-UTF(?).
                    switch (typeCode) {
                        case 'B':
                        case 'C':
                        case 'D':
                        case 'F':
                        case 'I':
                        case 'J':
                        case 'S':
                        case 'Z':
                            break;
                        case '[':
                        case 'L':
                            // Reference-typed fields carry their type signature as a string item,
                            // which may be a back-reference; unshared mode returns the StringBP
                            // itself. For primitive codes className is not reassigned in this
                            // loop.
                            className = ((StringBP) readObjectBP(true)).toString();
                            break;
                        default:
                            throwCorrupted("invalid field type code: " + typeCode);
                    }
                    fields[i] = new ClassFieldBP(typeCode, fieldName, className);
                }

                // skip the class annotations
                while (readObjectBP(false) != null) ;

                // register superclassDesc
                ClassBP superClassBP = (ClassBP) readObjectBP(true);

                // Resolution waits until the superclass descriptor is read, because that
                // descriptor may be a whole nested class description.
                classBP.resolve(classDescFlags, fields, superClassBP);
                bp = classBP;
                break;
            case TC_OBJECT:
                trace("TC_OBJECT", code);
                LayeredObjectBP objBP = new LayeredObjectBP();

                classBP = (ClassBP) readObjectBP(true);
                // The object's handle is taken after its class descriptor and before its field
                // data, so fields that refer back to this object find it.
                setHandle(newHandle(), objBP);

                inputLayers(objBP, classBP);

                bp = objBP;
                break;
            case TC_STRING:
            case TC_LONGSTRING:
                trace("TC_(LONG)STRING", code);
                // A string's handle is reserved before its length is read, and the node is stored
                // only after decoding.
                final int POS_STR_HANDLE = newHandle();
                long utfLen;
                // Records the offset of the length prefix, so the stored position covers the
                // string's length and bytes.
                final int POS_STR_PREFIX = pos;
                // Short strings have a 2-byte unsigned length and long strings an 8-byte one;
                // readUTFBody rejects lengths beyond int range.
                if (code == TC_STRING)
                    utfLen = readShort() & 0xFFFF;
                else
                    utfLen = readLong();
                String str = readUTFBody(utfLen).intern();
                bp = new StringBP(str, utfLen, POS_STR_PREFIX);
                setHandle(POS_STR_HANDLE, bp);
                break;
            case TC_ARRAY:
                trace("TC_ARRAY", code);
                classBP = (ClassBP) readObjectBP(true);

                final int POS_ARRAY_HANDLE = newHandle();
                // Offset of the 4-byte element count, given to ArrayBP as its stream position.
                final int POS_ARRAY_PREFIX = pos;
                final int size = readInt();
                ArrayBP arrayBP = new ArrayBP(classBP, size, POS_ARRAY_PREFIX);
                setHandle(POS_ARRAY_HANDLE, arrayBP);

                // read in value quick and dirty
                inputArrayValues(arrayBP, classBP.getComponentTypeCode(), size);
                bp = arrayBP;
                break;
            case TC_CLASS:
                trace("TC_CLASS", code);
                classBP = (ClassBP) readObjectBP(true);
                setHandle(newHandle(), classBP);
                bp = classBP;
                break;
            case TC_BLOCKDATA:
            case TC_BLOCKDATALONG:
                skipBlock(code);
                // Block data holds raw bytes outside the object model, so it is skipped and the
                // next real item is returned in its place.
                return readObjectBP(unshared); // read next obj
            case TC_ENDBLOCKDATA:
                // bp stays null here, so callers reading annotations or custom data stop at this
                // marker.
                trace("TC_ENDBLOCKDATA", code);
                break;
            case TC_RESET:
                // After a reset the writer numbers handles from baseWireHandle again, so the list
                // must be emptied to keep indices aligned.
                resetHandles();
                return readObjectBP(unshared); // read next obj
            case TC_EXCEPTION:
                // skip ex OBP
                resetHandles();
                // Handles are cleared before and after the exception object, because the writer
                // numbers it in a fresh handle space; parsing then stops with an error.
                readObjectBP(true);
                resetHandles();
                throwCorrupted("Writing aborted by exception");
            case TC_PROXYCLASSDESC:
                throwCorrupted("Proxy not supported (yet)!");
            default:
                trace("TC_INVALID", code);
                throwCorrupted("invalid: code=" + Integer.toHexString(code));

        }

        return bp;
    }

    /**
     * Consumes one block-data record: a 1-byte unsigned length for short blocks or a 4-byte
     * big-endian length for long ones, then that many bytes.
     */
    protected void skipBlock(final byte code) throws IOException {
        // consume blockdata[long] records
        int count = -1;
        switch (code) {
            case TC_BLOCKDATA:
                trace("TC_BLOCKDATA", code);
                count = read() & 0x00FF;
                break;
            case TC_BLOCKDATALONG:
                trace("TC_BLOCKDATALONG", code);
                // Assembles the four bytes most significant first; for example, 00 00 01 00 gives
                // 256.
                count = ((read() & 0xFF) << 24) + ((read() & 0xFF) << 16)
                        + ((read() & 0xFF) << 8) + (read() & 0xFF);
                if (count < 0)
                    throwCorrupted("Negative block data size, count=" + count);
                break;
            default:
                throwCorrupted("invalid code: " + code);
        }
        if (count < 0) // this should never happen
            throwCorrupted("invalid count: " + count);
        trace("skipping count=" + count);
        // Skipping bytes by count keeps pos accurate without buffering the block.
        skip(count);
    }


    // cPrototypes[0] is the class itself, followed by its superclasses

    protected void inputLayers(LayeredObjectBP oPrototype, ClassBP cPrototype) throws IOException {
        // determine cLayers, stopping at an Externalizable class
        int cLayerCount = 1;
        {
            // Counts the class and its superclasses, stopping at the first Externalizable class
            // because it writes its whole state in one layer. For C extends B extends A, all
            // Serializable, the count is 3.
            ClassBP superC = cPrototype;
            while (superC.superClassBP != null && (superC.getFlags() & SC_EXTERNALIZABLE) == 0) {
                superC = superC.superClassBP;
                cLayerCount++;
            }
        }

        // capture ClassBPs of layer from BOTTOM to TOP
        ClassBP[] cPrototypes = new ClassBP[cLayerCount];
        // Fills the array from the object's own class upward, so index 0 is the class and the last
        // index the topmost superclass.
        ClassBP superC = cPrototype;
        for (int i = 0; i < cLayerCount; i++) {
            cPrototypes[i] = superC;
            superC = superC.superClassBP;
        }

        LayerBP[] oPrototypes = new LayerBP[cPrototypes.length];

        // read data, starting with the topmost superclass
        for (int i = cPrototypes.length - 1; i >= 0; i--) {
            // The stream writes superclass data first, so the loop runs from the last index down;
            // for C, B, A it reads A, then B, then C.
            oPrototypes[i] = inputLayer(cPrototypes[i]);
        }

        // Each layer is stored at its class's index, so the object keeps subclass-first order even
        // though reading went top-down.
        oPrototype.resolve(oPrototypes);
    }

    /**
     * Reads one class layer's data into a LayerBP, choosing the format from the descriptor flags.
     */
    protected LayerBP inputLayer(ClassBP cPrototype) throws IOException {
        LayerBP oPrototype = new LayerBP(cPrototype);

        ObjectBP obp;
        final byte cFlags = cPrototype.getFlags();
        // An Externalizable class written without block data stores raw bytes with no length
        // prefix, so its extent cannot be found without that class's own reader.
        if ((cFlags & SC_EXTERNALIZABLE) != 0 && (cFlags & SC_BLOCK_DATA) == 0)
            throwCorrupted("PROTOCOL_STREAM_1 not supported");

        FieldBP[] fields = new FieldBP[cPrototype.cfields.length];

        // used by Externalizable[Buffered] and Serializable.custom!
        AnnotationBP annot = null;

        // Serializable layers list the default field values in descriptor order, then optional
        // custom data if the class wrote its own writeObject output.
        if ((cFlags & SC_SERIALIZABLE) != 0) {
            for (int i = 0; i < fields.length; i++) {
                fields[i] = inputField(cPrototype.cfields[i]);
            }
            // Custom data ends with an end-block-data marker, which ends the loop. When the first
            // item is already that marker, no annotation node is created.
            if ((cFlags & SC_WRITE_METHOD) != 0) {
                obp = readObjectBP(false);
                if (obp != null) {
                    annot = new AnnotationBP("writeObject() Data");
                    annot.append(obp);
                    // Block-data records inside the custom data are skipped by readObjectBP, so
                    // only objects are collected here.
                    while ((obp = readObjectBP(false)) != null)
                        annot.append(obp);
                }
            }
        } else if ((cFlags & SC_EXTERNALIZABLE) != 0) {

            // read data stream
            obp = readObjectBP(false);
            if (obp != null) {
                annot = new AnnotationBP("Externalizable Data");
                annot.append(obp);
                while ((obp = readObjectBP(false)) != null)
                    annot.append(obp);
            }

            // fields carry no values here
            for (int i = 0; i < fields.length; i++) {
                // Position -1 marks field nodes that have no stream offset because their values
                // were never read.
                fields[i] = new FieldBP(cPrototype.cfields[i], null, -1);
            }
        }

        oPrototype.resolve(fields, annot);

        return oPrototype;
    }

    /**
     * Reads size elements into a Java array and passes it to the ArrayBP. Reference elements
     * become ObjectBPs; primitives go into a primitive array of the matching type.
     */
    protected void inputArrayValues(ArrayBP arrBP, char componentTypeCode, int size) throws IOException {
        // Checked first because a negative count would otherwise skip the loop and create an empty
        // array.
        if (size < 0)
            throwCorrupted("Negative array size, size=" + size);
        Object arr = null;
        ObjectBP obp;
        switch (componentTypeCode) {
            case 'L': // object array
            case '[': // array of arrays
                // Storage starts at most CHUNK_SIZE long and grows only as elements actually
                // arrive, so a large announced size on a short stream does not allocate the full
                // array up front.
                arr = new ObjectBP[Math.min(size, CHUNK_SIZE)];
                break;
            default: // special: primitives
                final Class arrCompClass = TypeUtil.classForCode(componentTypeCode);
                arr = Array.newInstance(arrCompClass, Math.min(size, CHUNK_SIZE));
        }
        for (int i = 0; i < size; i++) {
            // When the buffer is full it grows. growArray caps growth at size, so the final array
            // length equals the announced count exactly.
            if (i == Array.getLength(arr))
                arr = growArray(arr, size);
            switch (componentTypeCode) {
                case 'L':
                    // java.lang.Object or array
                case '[':
                    obp = readObjectBP(false);
                    Array.set(arr, i, obp);
                    break;
                case 'Z':
                    Array.setBoolean(arr, i, readBoolean());
                    break;
                case 'B':
                    Array.setByte(arr, i, read());
                    break;
                case 'C':
                    Array.setChar(arr, i, readChar());
                    break;
                case 'S':
                    Array.setShort(arr, i, readShort());
                    break;
                case 'I':
                    Array.setInt(arr, i, readInt());
                    break;
                case 'J':
                    Array.setLong(arr, i, readLong());
                    break;
                case 'F':
                    Array.setFloat(arr, i, readFloat());
                    break;
                case 'D':
                    Array.setDouble(arr, i, readDouble());
                    break;
                default: // oops
                    throwCorrupted("illegal: compTypeCode=" + componentTypeCode);
            }
        }
        arrBP.resolve(arr);
    }

    private static Object growArray(Object arr, int size) {
        int len = Array.getLength(arr);
        // Doubles the length but never past size; max with 1 makes sure an empty array still
        // grows. For size 10000 and length 4096, the new length is 8192, then 10000.
        int newLen = (int) Math.min(size, Math.max(2L * len, 1L));
        Object grown = Array.newInstance(arr.getClass().getComponentType(), newLen);
        System.arraycopy(arr, 0, grown, 0, len);
        return grown;
    }

    /**
     * Reads one field value: primitives are boxed by type code, and anything else is read as a
     * full stream item, so nulls and back-references become NullBP and RefBP nodes.
     */
    protected FieldBP inputField(ClassFieldBP cPrototype) throws IOException {
        // Captured before reading so the FieldBP records where its value starts.
        final int POS_VALUE = pos;

        // The "value" object is either an immutable java.lang wrapper
        // for a primitive or the ObjectBP read from the stream.

        Object value = null;
        if (cPrototype.isPrimitive()) {
            switch (cPrototype.getTypeCode()) {
                case 'Z':
                    value = new Boolean(readBoolean());
                    break;
                case 'B':
                    value = new Byte(read());
                    break;
                case 'C':
                    value = new Character(readChar());
                    break;
                case 'S':
                    value = new Short(readShort());
                    break;
                case 'I':
                    value = new Integer(readInt());
                    break;
                case 'J':
                    value = new Long(readLong());
                    break;
                case 'F':
                    value = new Float(readFloat());
                    break;
                case 'D':
                    value = new Double(readDouble());
                    break;
                default: // oops
                    throwCorrupted("illegal: typeCode=" + cPrototype.getTypeCode());
            }
        } else {
            // Shared mode keeps nulls and repeated references visible as their own nodes under the
            // field.
            value = readObjectBP(false);
        }

        return new FieldBP(cPrototype, value, POS_VALUE);
    }


    /**
     * Reserves the next handle slot holding null and returns its index; setHandle fills it once
     * the node exists.
     */
    protected int newHandle() {
        handles.add(null);
        return handles.size() - 1;
    }


    protected Object getHandle(int wireHandle) throws IOException {
        // Only the upper bound is checked here; a slot that was reserved but not yet set returns
        // null.
        if (wireHandle >= handles.size())
            throwCorrupted("illegal handle: " + wireHandle);
        return handles.get(wireHandle);
    }

    protected void setHandle(int wireHandle, Object obp) {
        handles.set(wireHandle, obp);
    }

    protected void resetHandles() {
        handles.clear();
    }


    // LOGGING


    protected void throwCorrupted(String msg) throws IOException {
        // Appends the current offset in hex so the error points at the failing stream position.
        throw new StreamCorruptedException(msg + " [pos=" + Integer.toHexString(pos) + "]");
    }


    private void trace(String msg) {
        if (debug)
            System.out.println("[" + Integer.toHexString(pos) + "] " + msg);
    }


    private void trace(String msg, long value) {
        if (debug)
            System.out.println("[" + Integer.toHexString(pos) + "] " + msg + ": 0x" + Long.toHexString(value));
    }


    // DATA INPUT


    protected byte readByte() throws IOException {
        byte b = in.readByte();
        pos++;
        return b;
    }


    protected boolean readBoolean() throws IOException {
        boolean b = in.readBoolean();
        pos++;
        return b;
    }


    /**
     * Unlike readByte, this does not throw at end of input: in.read() returns -1, which casts to
     * byte -1.
     */
    protected byte read() throws IOException {
        byte b = (byte) in.read();
        pos++;
        return b;
    }


    protected char readChar() throws IOException {
        char c = in.readChar();
        pos += 2;
        return c;
    }


    protected short readShort() throws IOException {
        short s = in.readShort();
        pos += 2;
        return s;
    }


    protected int readInt() throws IOException {
        int i = in.readInt();
        pos += 4;
        return i;
    }


    protected long readLong() throws IOException {
        long l = in.readLong();
        pos += 8;
        return l;
    }


    protected float readFloat() throws IOException {
        float f = in.readFloat();
        pos += 4;
        return f;
    }


    protected double readDouble() throws IOException {
        double d = in.readDouble();
        pos += 8;
        return d;
    }


    /**
     * skipBytes may skip fewer bytes than asked, so the loop repeats and adds each actual amount
     * to pos. Nothing skipped means the end of input, which throws EOFException.
     */
    protected void skip(long n) throws IOException {
        while (n != 0) {
            // Caps each request to the int range that skipBytes accepts; for example, 3000000000
            // is skipped as 2147483647 and then the remainder.
            int n1 = (int) Math.min(n, Integer.MAX_VALUE);
            n -= n1 = in.skipBytes(n1);
            if (n1 == 0)
                throw new EOFException();
            pos += n1;
        }
    }


    /**
     * Reads the standard 2-byte unsigned length prefix, so the length is 0 to 65535, and decodes
     * that many bytes.
     */
    protected String readUTF() throws IOException {
        return readUTFBody(readShort() & 0x0000FFFFL);
    }


    /**
     * Decodes the stream's modified UTF-8: one byte for 0x00-0x7F, two bytes with lead 110, and
     * three bytes with lead 1110. Any other lead byte or a continuation byte not of the form
     * 10xxxxxx throws UTFDataFormatException.
     */
    protected String readUTFBody(long utflen) throws IOException {

        if (utflen > Integer.MAX_VALUE)
            throwCorrupted("UTF too long (not supported): utfLen=" + utflen);
        if (utflen < 0)
            throwCorrupted("Negative UTF length, utfLen=" + utflen);
        final int length = (int) utflen;

        // read the bytes, growing the buffer as data arrives
        byte[] bytearr = new byte[Math.min(length, CHUNK_SIZE)];
        int read = 0;
        while (read < length) {
            // Grows the buffer by doubling, capped at the length. For 5000 bytes it reads 4096
            // first, then grows to 5000 and reads the last 904.
            if (read == bytearr.length) {
                byte[] grown = new byte[(int) Math.min(length, 2L * bytearr.length)];
                System.arraycopy(bytearr, 0, grown, 0, read);
                bytearr = grown;
            }
            int n = bytearr.length - read;
            // readFully blocks until the span is filled or throws EOFException, so read advances
            // by the full span each time.
            in.readFully(bytearr, read, n);
            read += n;
        }
        // pos moves once for the whole body, after all bytes are in.
        pos += length;

        // allocate buffer of maximum size
        StringBuffer str = new StringBuffer(length);

        int c1, c2, c3;
        int p = 0;
        // Characters are never more than bytes, so the StringBuffer sized to length never has to
        // grow.
        while (p < length) {
            c1 = (bytearr[p] & 0xFF);
            switch (c1 >> 4) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    /* 0xxxxxxx */
                    p++;

                    str.append((char) c1);
                    break;
                case 12:
                case 13:
                    /* 110x xxxx   10xx xxxx*/
                    p += 2;
                    // Checked after advancing p, so a multibyte sequence cut off by the end of the
                    // data is rejected rather than read past the buffer.
                    if (p > length)
                        throw new UTFDataFormatException();
                    c2 = bytearr[p - 1];
                    if ((c2 & 0xC0) != 0x80)
                        throw new UTFDataFormatException();
                    // Joins 5 + 6 payload bits; for example, C3 A9 gives (0x03 << 6) | 0x29 =
                    // 0xE9.
                    str.append(
                            (char) (((c1 & 0x1F) << 6) |
                            ((c2 & 0x3F) << 0))
                    );
                    break;
                case 14:
                    /* 1110 xxxx  10xx xxxx  10xx xxxx */
                    p += 3;
                    if (p > length)
                        throw new UTFDataFormatException();
                    c2 = bytearr[p - 2];
                    c3 = bytearr[p - 1];
                    if (((c2 & 0xC0) != 0x80) || ((c3 & 0xC0) != 0x80))
                        throw new UTFDataFormatException();
                    // Joins 4 + 6 + 6 payload bits into one 16-bit char.
                    str.append(
                            (char) (((c1 & 0x0F) << 12) |
                            ((c2 & 0x3F) << 6) |
                            ((c3 & 0x3F) << 0))
                    );
                    break;
                default:
                    /* 10xx xxxx,  1111 xxxx */
                    throw new UTFDataFormatException();
            }
        }
        return new String(str);
    }

    /**
     * Parses the whole file named on the command line and prints the resulting tree.
     */
    public static void main(String[] args) throws Throwable {
        if (args.length != 1) {
            System.out.println("usage: Blueprinter <object stream file name>");
            System.exit(0);
        }

        FileInputStream fileInputStream = new FileInputStream(args[0]);
        Blueprinter blueprinter = new Blueprinter(fileInputStream);
        try {
            // Errors are printed and not rethrown, so whatever top-level objects were parsed
            // before the failure are still printed below.
            blueprinter.analyzeStream();
        } catch (Throwable t) {
            System.out.println("There were errors:");
            t.printStackTrace();
        }

        System.out.println("Stream content:");
        StreamBP streamBP = blueprinter.getStreamBP();
        if (streamBP != null) {
            TreeTextViewer.print(streamBP, System.out);
        } else {
            System.out.println("<none were found>");
        }

    }


}
