// Stand-in for io.flutter.plugin.common.StandardMessageCodec (the Flutter embedding, which no
// registry serves as a jar). app/webview/WebViewFactory decodes its creation arguments with
// INSTANCE. It encodes the standard message values in a tagged binary form of its own (no Dart runs
// here to read Flutter's): null, Boolean, Integer (also Byte and Short), Long, Double (also Float),
// String, byte[], int[], long[], float[], double[], List and Map of these. Anything else is rejected.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The codec for the standard message values. */
public class StandardMessageCodec implements MessageCodec<Object> {

    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

    /**
     * These tag numbers match Flutter's only up to LONG; Flutter's codec also has a BigInteger tag
     * and numbers the later types differently, so bytes made here cannot be read by Flutter's
     * codec, or the other way round.
     */
    private static final byte NULL = 0;
    private static final byte TRUE = 1;
    private static final byte FALSE = 2;
    private static final byte INT = 3;
    private static final byte LONG = 4;
    private static final byte DOUBLE = 5;
    private static final byte STRING = 6;
    private static final byte BYTE_ARRAY = 7;
    private static final byte INT_ARRAY = 8;
    private static final byte LONG_ARRAY = 9;
    private static final byte FLOAT_ARRAY = 10;
    private static final byte DOUBLE_ARRAY = 11;
    private static final byte LIST = 12;
    private static final byte MAP = 13;

    @Override
    public ByteBuffer encodeMessage(Object message) {
        if (message == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // DataOutputStream writes big-endian values, 4-byte lengths and no padding; Flutter's
        // codec uses the platform's byte order, a shorter size prefix and alignment padding before
        // numeric values.
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            writeValue(out, message);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        try {
            Object value = readValue(message);
            if (message.hasRemaining()) {
                throw new IllegalArgumentException("Message corrupted");
            }
            return value;
        } catch (BufferUnderflowException e) {
            throw new IllegalArgumentException("Message corrupted", e);
        }
    }

    /**
     * Private and static here, so a subclass cannot add value types; Flutter's codec lets
     * subclasses override writeValue and readValueOfType for that.
     */
    private static void writeValue(DataOutputStream out, Object value) throws IOException {
        if (value == null) {
            out.writeByte(NULL);
        } else if (value instanceof Boolean) {
            out.writeByte((Boolean) value ? TRUE : FALSE);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            out.writeByte(INT);
            out.writeInt(((Number) value).intValue());
        } else if (value instanceof Long) {
            out.writeByte(LONG);
            out.writeLong((Long) value);
        } else if (value instanceof Double || value instanceof Float) {
            out.writeByte(DOUBLE);
            out.writeDouble(((Number) value).doubleValue());
        } else if (value instanceof CharSequence) {
            byte[] utf8 = value.toString().getBytes(StandardCharsets.UTF_8);
            out.writeByte(STRING);
            out.writeInt(utf8.length);
            out.write(utf8);
        } else if (value instanceof byte[]) {
            byte[] array = (byte[]) value;
            out.writeByte(BYTE_ARRAY);
            out.writeInt(array.length);
            out.write(array);
        } else if (value instanceof int[]) {
            int[] array = (int[]) value;
            out.writeByte(INT_ARRAY);
            out.writeInt(array.length);
            for (int v : array) {
                out.writeInt(v);
            }
        } else if (value instanceof long[]) {
            long[] array = (long[]) value;
            out.writeByte(LONG_ARRAY);
            out.writeInt(array.length);
            for (long v : array) {
                out.writeLong(v);
            }
        } else if (value instanceof float[]) {
            float[] array = (float[]) value;
            out.writeByte(FLOAT_ARRAY);
            out.writeInt(array.length);
            for (float v : array) {
                out.writeFloat(v);
            }
        } else if (value instanceof double[]) {
            double[] array = (double[]) value;
            out.writeByte(DOUBLE_ARRAY);
            out.writeInt(array.length);
            for (double v : array) {
                out.writeDouble(v);
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            out.writeByte(LIST);
            out.writeInt(list.size());
            for (Object item : list) {
                writeValue(out, item);
            }
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            out.writeByte(MAP);
            out.writeInt(map.size());
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                writeValue(out, entry.getKey());
                writeValue(out, entry.getValue());
            }
        } else {
            // A BigInteger also ends here in this stub, whereas Flutter's codec encodes it.
            throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
        }
    }

    private static Object readValue(ByteBuffer in) {
        byte tag = in.get();
        switch (tag) {
            case NULL:
                return null;
            case TRUE:
                return Boolean.TRUE;
            case FALSE:
                return Boolean.FALSE;
            case INT:
                return in.getInt();
            case LONG:
                return in.getLong();
            case DOUBLE:
                return in.getDouble();
            case STRING: {
                byte[] utf8 = new byte[in.getInt()];
                in.get(utf8);
                return new String(utf8, StandardCharsets.UTF_8);
            }
            case BYTE_ARRAY: {
                byte[] array = new byte[in.getInt()];
                in.get(array);
                return array;
            }
            case INT_ARRAY: {
                int[] array = new int[in.getInt()];
                for (int i = 0; i < array.length; i++) {
                    array[i] = in.getInt();
                }
                return array;
            }
            case LONG_ARRAY: {
                long[] array = new long[in.getInt()];
                for (int i = 0; i < array.length; i++) {
                    array[i] = in.getLong();
                }
                return array;
            }
            case FLOAT_ARRAY: {
                float[] array = new float[in.getInt()];
                for (int i = 0; i < array.length; i++) {
                    array[i] = in.getFloat();
                }
                return array;
            }
            case DOUBLE_ARRAY: {
                double[] array = new double[in.getInt()];
                for (int i = 0; i < array.length; i++) {
                    array[i] = in.getDouble();
                }
                return array;
            }
            case LIST: {
                int size = in.getInt();
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(readValue(in));
                }
                return list;
            }
            case MAP: {
                int size = in.getInt();
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    Object key = readValue(in);
                    map.put(key, readValue(in));
                }
                return map;
            }
            default:
                throw new IllegalArgumentException("Message corrupted");
        }
    }
}
