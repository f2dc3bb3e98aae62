package win.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The tests' client folder is their working folder. Each test lays it out anew with
 * stubs/layout.sh, after removing the client's files, whose Windows names hold a backslash.
 */
public class ClientFolder {

    /**
     * Files left by the last test carry Windows names with a backslash, so they are removed first.
     * The script named by the layout.script property then lays the folder out again and must exit
     * with 0.
     */
    public static void layOut() throws Exception {
        File[] files = new File(".").listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().indexOf('\\') >= 0) {
                files[i].delete();
            }
        }
        Process layout = Runtime.getRuntime().exec(
                new String[] {"bash", System.getProperty("layout.script"), "."});
        assertEquals(0, layout.waitFor());
    }

    public static void write(String name, String text) throws IOException {
        FileWriter writer = new FileWriter(name);
        writer.write(text);
        writer.close();
    }

    public static void move(String from, String to) {
        // renameTo reports failure only by returning false, so the assertion stops a test whose
        // setup move did not happen.
        assertTrue(new File(from).renameTo(new File(to)));
    }
}
