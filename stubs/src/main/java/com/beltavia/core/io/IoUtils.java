// Stand-in for the maker's IO helper, which is not available: writes bytes to a file.
package com.beltavia.core.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class IoUtils {

    private IoUtils() {
    }

    public static void writeBytes(byte[] data, File file) throws IOException {
        Files.write(file.toPath(), data);
    }
}
