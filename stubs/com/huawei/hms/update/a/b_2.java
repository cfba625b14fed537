// Stand-in for Huawei Mobile Services' obfuscated update download file stream: appends to the file,
// so a resumed download continues where the file ends.
package com.huawei.hms.update.a;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class b_2 extends OutputStream {
    private final File file;
    private final int bufferSize;
    private OutputStream out;

    public b_2(File file, int bufferSize) {
        this.file = file;
        this.bufferSize = bufferSize;
    }

    private OutputStream out() throws IOException {
        if (out == null) {
            out = new BufferedOutputStream(new FileOutputStream(file, true), bufferSize);
        }
        return out;
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        out().write(buffer, offset, count);
    }

    @Override
    public void close() throws IOException {
        if (out != null) {
            out.close();
        }
    }
}
