// Stand-in for the ELF parser library (elf.parser.core.reader), which no registry serves: reads the
// DT_SONAME entries of a 32- or 64-bit ELF shared object's dynamic section.
package elf.parser.core.reader;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class ElfReader implements Closeable {
    private static final int PT_DYNAMIC = 2;
    private static final int PT_LOAD = 1;
    private static final long DT_NULL = 0;
    private static final long DT_STRTAB = 5;
    private static final long DT_SONAME = 14;

    private final RandomAccessFile file;
    private final boolean is64;
    private final ByteOrder order;

    public ElfReader(File f) throws IOException {
        file = new RandomAccessFile(f, "r");
        byte[] ident = new byte[16];
        file.readFully(ident);
        if (ident[0] != 0x7f || ident[1] != 'E' || ident[2] != 'L' || ident[3] != 'F') {
            file.close();
            throw new IOException("not an ELF file: " + f);
        }
        is64 = ident[4] == 2;
        order = ident[5] == 2 ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
    }

    public List<String> getSoNames() throws IOException {
        long phoff = is64 ? readLong(0x20) : readInt(0x1c);
        int phentsize = readShort(is64 ? 0x36 : 0x2a);
        int phnum = readShort(is64 ? 0x38 : 0x2c);
        long dynOff = -1;
        long dynSize = 0;
        List<long[]> loads = new ArrayList<long[]>();
        for (int i = 0; i < phnum; i++) {
            long base = phoff + (long) i * phentsize;
            long type = readInt(base);
            long offset = is64 ? readLong(base + 8) : readInt(base + 4);
            long vaddr = is64 ? readLong(base + 16) : readInt(base + 8);
            long filesz = is64 ? readLong(base + 32) : readInt(base + 16);
            if (type == PT_DYNAMIC) {
                dynOff = offset;
                dynSize = filesz;
            } else if (type == PT_LOAD) {
                loads.add(new long[]{vaddr, offset, filesz});
            }
        }
        List<String> names = new ArrayList<String>();
        if (dynOff < 0) {
            return names;
        }
        int entSize = is64 ? 16 : 8;
        long strtab = -1;
        List<Long> sonames = new ArrayList<Long>();
        for (long p = dynOff; p + entSize <= dynOff + dynSize; p += entSize) {
            long tag = is64 ? readLong(p) : readInt(p);
            long val = is64 ? readLong(p + 8) : readInt(p + 4);
            if (tag == DT_NULL) {
                break;
            } else if (tag == DT_STRTAB) {
                strtab = val;
            } else if (tag == DT_SONAME) {
                sonames.add(val);
            }
        }
        long strOff = toOffset(strtab, loads);
        if (strOff < 0) {
            return names;
        }
        for (Long s : sonames) {
            names.add(readString(strOff + s));
        }
        return names;
    }

    @Override
    public void close() throws IOException {
        file.close();
    }

    private static long toOffset(long vaddr, List<long[]> loads) {
        if (vaddr < 0) {
            return -1;
        }
        for (long[] l : loads) {
            if (vaddr >= l[0] && vaddr < l[0] + l[2]) {
                return vaddr - l[0] + l[1];
            }
        }
        return -1;
    }

    private ByteBuffer read(long pos, int len) throws IOException {
        byte[] b = new byte[len];
        file.seek(pos);
        file.readFully(b);
        return ByteBuffer.wrap(b).order(order);
    }

    private int readShort(long pos) throws IOException {
        return read(pos, 2).getShort() & 0xffff;
    }

    private long readInt(long pos) throws IOException {
        return read(pos, 4).getInt() & 0xffffffffL;
    }

    private long readLong(long pos) throws IOException {
        return read(pos, 8).getLong();
    }

    private String readString(long pos) throws IOException {
        StringBuilder sb = new StringBuilder();
        file.seek(pos);
        int c;
        while ((c = file.read()) > 0) {
            sb.append((char) c);
        }
        return sb.toString();
    }
}
