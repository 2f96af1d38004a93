package perfutil;

/** Units of data size. */
public enum SizeUnit {
    BYTES;

    public long toKilobytes(long size) {
        // Integer division truncates: 1023 bytes give 0 kB, 2047 bytes give 1.
        return size / 1024;
    }
}
