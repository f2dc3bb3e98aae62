/*
 * Reads a process stream to its end on a separate thread and throws the lines away, so the writing
 * process is not held up by a full pipe. run stops early at a line starting with Done and ignores
 * read errors; start must be called, not run, for the reading to happen off the caller's thread.
 */
package win.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamGobbler extends Thread {

    private static final String CLASS_NAME = "seclivefeed.StreamGolbber";

    public static final String COPYRIGHT =
            "Licensed Materials - Property of Acme Vendor\n" +
            "\n" +
            "Copyright Acme Vendor 2003 2004 All Rights Reserved\n" +
            "\n" +
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
            "restricted by GSA ADP Schedule Contract with Acme Vendor.\n";

    InputStream inputStream;
    String      type;

    public StreamGobbler(InputStream inputStream, String type) {
        this.inputStream = inputStream;
        this.type        = type;
    }

    public void run() {
        try {
            InputStreamReader reader         = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(reader);
            String         buffer         = null;
            while ( (buffer = bufferedReader.readLine()) != null ) {
                // After a Done line the rest of the stream is left unread.
                if ( buffer.startsWith("Done") )
                    break;
            }
        } catch (IOException e) {
            // stream errors are ignored
        }
    }

}
