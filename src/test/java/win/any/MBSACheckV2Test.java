/*
 * Tests for the MBSACheckV2 collector: the table and parameter it describes, its release number,
 * the rows it builds from scanner output checked against installed.txt, where it looks for
 * mbsacli.exe, and the error it returns when the catalog or scanner is missing. setUp lays out the
 * working folder again before each test, so files that one test writes, deletes or moves do not
 * reach the next. A run is expected to return one message: either SEC_MBSACHKV2, with a header row
 * of column names first, or HCVHC0000E, with the error text as its single field.
 */
package win.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.File;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import win.utils.ClientFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class MBSACheckV2Test {

    /**
     * Path without a drive letter; tests move or delete this file to change where the scanner can
     * be found, and each move asserts that the file exists after layout.
     */
    private static final String DEFAULT_SCANNER =
            "\\Program Files\\Microsoft Baseline Security Analyzer\\mbsacli.exe";
    /**
     * Tests write over this file to choose which hotfix lines the run reports.
     */
    private static final String CATALOG = "scripts\\win.any.MBSACheckV2\\mssecure.cab";
    /**
     * Expected column order, both in the table description and in the header row at index 0 of
     * each result.
     */
    private static final String[] COLUMNS = {
        "PRODUCT", "VENDOR_ID", "HOTFIX_ID", "STATUS", "DESCRIPTION"
    };

    private MBSACheckV2 collector;

    @Before
    public void setUp() throws Exception {
        // Removes files that the previous test left and runs the layout script; a non-zero exit
        // from the script fails the test here.
        ClientFolder.layOut();
        collector = new MBSACheckV2();
    }

    @Test
    public void describesOneTableAndTheLocationParameter() {
        CollectorV2.CollectorTable[] tables = collector.getTables();
        assertEquals(1, tables.length);
        assertEquals("SEC_MBSACHKV2", tables[0].getName());
        Vector columns = tables[0].getColumns();
        assertEquals(COLUMNS.length, columns.size());
        for (int i = 0; i < COLUMNS.length; i++) {
            assertEquals(COLUMNS[i], ((CollectorV2.CollectorTable.Column)columns.elementAt(i)).getName());
        }
        // Vector.toString of the parameter names, so there is exactly one parameter and it is
        // MBSALocation.
        assertEquals("[MBSALocation]", collector.getParameters().toString());
    }

    @Test
    public void releaseNumberIsTheCatalogDatePlusOne() {
        // Only the exact number is checked, so any change in how the release number is derived
        // fails here.
        assertEquals(20040609, collector.getReleaseNumber());
    }

    @Test
    public void reportsEachMissingHotfixAndSkipsOtherLines() throws Exception {
        // Replaces the catalog with two hotfix lines; the second ends in an empty description.
        ClientFolder.write(CATALOG, "Windows XP\tMS04-011\t835732\tSecurity Update (835732)\n"
                + "Windows XP\tMS04-012\t828741\t\n");
        // An empty installed.txt leaves both hotfixes uninstalled, so the one reported row has the
        // status Patch NOT Found.
        ClientFolder.write("installed.txt", "");

        Message[] messages = collector.executeV2();
        assertEquals(1, messages.length);
        assertEquals("SEC_MBSACHKV2", messages[0].getName());
        Vector rows = messages[0].getDataVector();
        assertEquals(2, rows.size());
        assertArrayEquals(COLUMNS, (Object[])rows.elementAt(0));
        // The scanner line without a description has five fields and is left out.
        assertArrayEquals(new String[] {
            "Windows XP", "MS04-011", "835732", "Patch NOT Found", "Security Update (835732)"
        }, (Object[])rows.elementAt(1));

        // Blank and all-tab lines are skipped as well.
        ClientFolder.write("C:\\Tools\\mbsacli.exe",
                "#!/bin/sh\nprintf 'Machine Name\\n\\n\\t\\nPC\\tP\\tB\\tQ\\tD\\tS\\nDone\\n'\n");
        // The name holds backslashes, so here it is a single file in the working folder, which
        // layOut deletes before the next test; marking it executable lets it run as the scanner.
        new File("C:\\Tools\\mbsacli.exe").setExecutable(true);
        MBSACheckV2 blankLines = new MBSACheckV2();
        // The collector looks for mbsacli.exe in this folder, and that path names the script
        // written above.
        blankLines.addParameterValue("MBSALocation", "C:\\Tools");
        rows = blankLines.executeV2()[0].getDataVector();
        assertEquals(2, rows.size());
        // Only the six-field line becomes a row. The row takes its second, third and fourth
        // fields, then the sixth and fifth, so the first field is dropped, as are the Machine
        // Name, blank, tab-only and Done lines.
        assertArrayEquals(new String[] {"P", "B", "Q", "S", "D"}, (Object[])rows.elementAt(1));
    }

    @Test
    public void reportsCompliedWhenEveryHotfixIsInstalled() throws Exception {
        ClientFolder.write(CATALOG, "Windows XP\tMS04-011\t835732\tSecurity Update (835732)\n");
        // When the only hotfix in the catalog is listed as installed, the result is one row with
        // every column set to Complied.
        ClientFolder.write("installed.txt", "835732\n");

        Vector rows = collector.executeV2()[0].getDataVector();
        assertEquals(2, rows.size());
        assertArrayEquals(new String[] {
            "Complied", "Complied", "Complied", "Complied", "Complied"
        }, (Object[])rows.elementAt(1));
    }

    @Test
    public void runsTheScannerFromMBSALocationThenFromTheScriptsCopy() {
        ClientFolder.move(DEFAULT_SCANNER, "C:\\Tools\\MBSA\\mbsacli.exe");
        // The spaces around the folder must not stop the scanner from being found there.
        collector.addParameterValue("MBSALocation", " C:\\Tools\\MBSA ");
        assertEquals(3, collector.executeV2()[0].getDataVector().size());

        // A new collector with no MBSALocation still finds the scanner in the collector's scripts
        // folder.
        ClientFolder.move("C:\\Tools\\MBSA\\mbsacli.exe", "scripts\\win.any.MBSACheckV2\\mbsacli.exe");
        assertEquals(3, new MBSACheckV2().executeV2()[0].getDataVector().size());
    }

    @Test
    public void reportsAMissingCatalog() {
        new File(CATALOG).delete();
        assertError("MBSA file '" + CATALOG + "' does not exist", collector.executeV2());
    }

    @Test
    public void findsTheScannerThroughMBSARegistration() {
        // Puts the scanner under the drive-letter path. MBSALocation names a folder that does not
        // hold it, so three rows show that it was found another way.
        ClientFolder.move(DEFAULT_SCANNER,
                "C:\\Program Files\\Microsoft Baseline Security Analyzer\\mbsacli.exe");
        collector.addParameterValue("MBSALocation", "C:\\Empty");
        assertEquals(3, collector.executeV2()[0].getDataVector().size());
    }

    @Test
    public void reportsAMissingScanner() throws Exception {
        new File(DEFAULT_SCANNER).delete();
        assertError("MBSA executable 'mbsacli.exe' was not found", collector.executeV2());

        // A registration that points at C:\MBSA, where the scanner is not found, gives the
        // registry message instead of the plain not-found one.
        ClientFolder.write("registry.txt", "[" + MBSACheckV2.INSTALLER_KEY
                + "]\n!name=" + MBSACheckV2.MBSA_FILE + "\n!type=REG_SZ\n!value=C:\\MBSA\n");
        assertError("MBSA Windows registry exception... 'mbsacli.exe' was not found",
                new MBSACheckV2().executeV2());

        // Without registry.txt, the lookup fails with the same registry message.
        new File("registry.txt").delete();
        assertError("MBSA Windows registry exception... 'mbsacli.exe' was not found",
                new MBSACheckV2().executeV2());
    }

    /**
     * Checks that the run returned only the HCVHC0000E message and that its first field wraps the
     * cause in the collector's fixed exception text.
     */
    private static void assertError(String cause, Message[] messages) {
        assertEquals(1, messages.length);
        assertEquals("HCVHC0000E", messages[0].getName());
        assertEquals("The win.any.MBSACheckV2 collector encountered an exception in the executeV2()"
                + " method. The following exception was not handled: " + cause,
                ((String[])messages[0].getDataVector().elementAt(0))[0]);
    }
}
