// Stand-in for the maker's IO helper, which is not available: reads a stream, writes bytes or text to a file.
package com.beltavia.core.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public final class IoUtils {

    private IoUtils() {
    }

    public static void writeBytes(byte[] data, File file) throws IOException {
        Files.write(file.toPath(), data);
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    /** Writes the text in the charset of the name, creating the file's folders. */
    public static void writeString(String text, File file, String charsetName) throws IOException {
        Files.createDirectories(file.getAbsoluteFile().toPath().getParent());
        Files.write(file.toPath(), text.getBytes(charsetName));
    }
}
