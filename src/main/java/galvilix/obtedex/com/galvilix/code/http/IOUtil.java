/*
 * Reads an input stream to its end and returns it as UTF-8 text, closing the stream even if a read
 * fails.
 */
package galvilix.obtedex.com.galvilix.code.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtil {

    // the whole stream as UTF-8 text; the stream is closed
    public static String readFully(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } finally {
            inputStream.close();
        }
        // Decoding only after all bytes are in keeps a multibyte character that was split across
        // two buffers intact.
        return out.toString("UTF-8");
    }
}
