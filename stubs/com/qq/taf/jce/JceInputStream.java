// Stand-in for Tencent's JCE SDK (com.qq.taf.jce): reads tagged fields, skipping the ones a reader does not know.
package com.qq.taf.jce;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JceInputStream {
    private final ByteBuffer bs;
    private Charset charset = Charset.forName("UTF-8");
    private int headType;
    private int headTag;

    public JceInputStream(byte[] bs) {
        this.bs = ByteBuffer.wrap(bs);
    }

    public int setServerEncoding(String encoding) {
        charset = Charset.forName(encoding);
        return 0;
    }

    /** Reads the head at the current position into headType/headTag without consuming it; returns its length. */
    private int peekHead() {
        int b = bs.get(bs.position()) & 0xFF;
        headType = b & 0x0F;
        headTag = b >> 4;
        if (headTag == 15) {
            headTag = bs.get(bs.position() + 1) & 0xFF;
            return 2;
        }
        return 1;
    }

    private void skip(int len) {
        bs.position(bs.position() + len);
    }

    /** Moves past the head of the field with this tag and returns its type, or -1 when the struct has no such field. */
    private int skipToTag(int tag, boolean required) {
        while (bs.hasRemaining()) {
            int len = peekHead();
            if (headType == JceStruct.STRUCT_END || headTag > tag) {
                break;
            }
            skip(len);
            if (headTag == tag) {
                return headType;
            }
            skipField(headType);
        }
        if (required) {
            // A missing required field throws IllegalStateException in this stub, where the JCE
            // library throws its JceDecodeException.
            throw new IllegalStateException("required field missing, tag " + tag);
        }
        return -1;
    }

    private void skipNext() {
        skip(peekHead());
        skipField(headType);
    }

    private void skipField(int type) {
        switch (type) {
            case JceStruct.BYTE: skip(1); break;
            case JceStruct.SHORT: skip(2); break;
            case JceStruct.INT:
            case JceStruct.FLOAT: skip(4); break;
            case JceStruct.LONG:
            case JceStruct.DOUBLE: skip(8); break;
            case JceStruct.STRING1: skip(bs.get() & 0xFF); break;
            case JceStruct.STRING4: skip(bs.getInt()); break;
            case JceStruct.MAP:
            case JceStruct.LIST: {
                int n = read(0, 0, true) * (type == JceStruct.MAP ? 2 : 1);
                for (int i = 0; i < n; i++) {
                    skipNext();
                }
                break;
            }
            case JceStruct.SIMPLE_LIST:
                skip(peekHead());
                skip(read(0, 0, true));
                break;
            case JceStruct.STRUCT_BEGIN: skipToStructEnd(); break;
            case JceStruct.STRUCT_END:
            case JceStruct.ZERO_TAG: break;
            default: throw new IllegalStateException("bad field type " + type);
        }
    }

    public void skipToStructEnd() {
        while (true) {
            skip(peekHead());
            if (headType == JceStruct.STRUCT_END) {
                return;
            }
            skipField(headType);
        }
    }

    private long readNumber(long def, int tag, boolean required) {
        int type = skipToTag(tag, required);
        switch (type) {
            case -1: return def;
            case JceStruct.ZERO_TAG: return 0;
            case JceStruct.BYTE: return bs.get();
            case JceStruct.SHORT: return bs.getShort();
            case JceStruct.INT: return bs.getInt();
            case JceStruct.LONG: return bs.getLong();
            default: throw new IllegalStateException("type mismatch at tag " + tag + ": " + type);
        }
    }

    public boolean read(boolean b, int tag, boolean required) {
        return readNumber(b ? 1 : 0, tag, required) != 0;
    }

    public byte read(byte b, int tag, boolean required) {
        return (byte) readNumber(b, tag, required);
    }

    public short read(short n, int tag, boolean required) {
        return (short) readNumber(n, tag, required);
    }

    public int read(int n, int tag, boolean required) {
        return (int) readNumber(n, tag, required);
    }

    public long read(long n, int tag, boolean required) {
        return readNumber(n, tag, required);
    }

    public float read(float n, int tag, boolean required) {
        return (float) read((double) n, tag, required);
    }

    public double read(double n, int tag, boolean required) {
        int type = skipToTag(tag, required);
        switch (type) {
            case -1: return n;
            case JceStruct.ZERO_TAG: return 0;
            case JceStruct.FLOAT: return bs.getFloat();
            case JceStruct.DOUBLE: return bs.getDouble();
            default: throw new IllegalStateException("type mismatch at tag " + tag + ": " + type);
        }
    }

    public String readString(int tag, boolean required) {
        return read((String) null, tag, required);
    }

    public String read(String s, int tag, boolean required) {
        int type = skipToTag(tag, required);
        if (type == -1) {
            return s;
        }
        if (type != JceStruct.STRING1 && type != JceStruct.STRING4) {
            throw new IllegalStateException("type mismatch at tag " + tag + ": " + type);
        }
        byte[] b = new byte[type == JceStruct.STRING1 ? bs.get() & 0xFF : bs.getInt()];
        bs.get(b);
        return new String(b, charset);
    }

    public byte[] read(byte[] b, int tag, boolean required) {
        int type = skipToTag(tag, required);
        if (type == -1) {
            return null;
        }
        if (type != JceStruct.SIMPLE_LIST) {
            throw new IllegalStateException("type mismatch at tag " + tag + ": " + type);
        }
        skip(peekHead());
        byte[] out = new byte[read(0, 0, true)];
        bs.get(out);
        return out;
    }

    /** Reads a new struct of the template's class; null when absent. */
    public JceStruct read(JceStruct o, int tag, boolean required) {
        int type = skipToTag(tag, required);
        if (type == -1) {
            return null;
        }
        if (type != JceStruct.STRUCT_BEGIN) {
            throw new IllegalStateException("type mismatch at tag " + tag + ": " + type);
        }
        JceStruct ref;
        try {
            ref = o.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ref.readFrom(this);
        skipToStructEnd();
        return ref;
    }

    /** Reads a value shaped like the template: a boxed number, String, byte[], struct, list (element 0 is the element template) or map (one entry). */
    public <T> Object read(T o, int tag, boolean required) {
        if (o instanceof Byte) return read(((Byte) o).byteValue(), tag, required);
        if (o instanceof Boolean) return read(((Boolean) o).booleanValue(), tag, required);
        if (o instanceof Short) return read(((Short) o).shortValue(), tag, required);
        if (o instanceof Integer) return read(((Integer) o).intValue(), tag, required);
        if (o instanceof Long) return read(((Long) o).longValue(), tag, required);
        if (o instanceof Float) return read(((Float) o).floatValue(), tag, required);
        if (o instanceof Double) return read(((Double) o).doubleValue(), tag, required);
        if (o instanceof String) return read((String) o, tag, required);
        if (o instanceof byte[]) return read((byte[]) o, tag, required);
        if (o instanceof JceStruct) return read((JceStruct) o, tag, required);
        if (o instanceof List) return readList((List<?>) o, tag, required);
        if (o instanceof Map) return readMap((Map<?, ?>) o, tag, required);
        throw new IllegalArgumentException("cannot read " + (o == null ? "null" : o.getClass().getName()));
    }

    private ArrayList<Object> readList(List<?> template, int tag, boolean required) {
        int type = skipToTag(tag, required);
        if (type == -1) {
            return null;
        }
        if (type != JceStruct.LIST) {
            throw new IllegalStateException("type mismatch at tag " + tag + ": " + type);
        }
        int n = read(0, 0, true);
        ArrayList<Object> out = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            out.add(read(template.get(0), 0, true));
        }
        return out;
    }

    /** Reads a map whose template holds one entry (key and value templates); an absent map reads as empty. */
    @SuppressWarnings("unchecked")
    public <K, V> HashMap<K, V> readMap(Map<K, V> template, int tag, boolean required) {
        HashMap<K, V> out = new HashMap<>();
        int type = skipToTag(tag, required);
        if (type == -1) {
            return out;
        }
        if (type != JceStruct.MAP) {
            throw new IllegalStateException("type mismatch at tag " + tag + ": " + type);
        }
        Map.Entry<K, V> e = template.entrySet().iterator().next();
        int n = read(0, 0, true);
        for (int i = 0; i < n; i++) {
            K k = (K) read(e.getKey(), 0, true);
            out.put(k, (V) read(e.getValue(), 1, true));
        }
        return out;
    }
}
