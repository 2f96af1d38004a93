// Stand-in for the Play services I/O helper that copies a stream.
package com.google.android.gms.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IOUtils {
    private IOUtils() {
    }

    /** Copies all of {@code in} to {@code out} in chunks of {@code bufferSize}; closes both if {@code close}. */
    public static long copyStream(InputStream in, OutputStream out, boolean close, int bufferSize) throws IOException {
        long total = 0;
        try {
            byte[] buffer = new byte[bufferSize];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                total += n;
            }
        } finally {
            if (close) {
                in.close();
                out.close();
            }
        }
        return total;
    }
}
