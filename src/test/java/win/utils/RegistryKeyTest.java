/*
 * Tests RegistryKey and RegistryValue against a registry.txt that setUp writes into a freshly
 * laid-out working folder. In that file, each bracketed line opens a key, followed by its class
 * name, its name, type and value lines, or an error line. The cases cover lookups by name in any
 * case, the default value, subkeys, the class name, missing keys and values, malformed sections,
 * an access-denied key and the conversion of value data to bytes. Each test builds its own
 * RegistryKey from a path string.
 */
package win.utils;

import java.util.Enumeration;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class RegistryKeyTest {

    /**
     * Key with six values and two subkeys, Settings and Plugins.
     */
    private static final String KEY = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Example Vendor\\Example Product";

    @Before
    public void setUp() throws Exception {
        ClientFolder.layOut();
        // A REG_MULTI_SZ value continues on the next line with no ! prefix, which gives the data
        // alpha\nbeta. Each Broken key lacks the name prefix, the type or the value, and Denied
        // has only an !error line.
        ClientFolder.write("registry.txt", "[" + KEY + "]\n"
                + "!keyClassName=ExampleClass\n"
                + "!name=(Default)\n!type=REG_SZ\n!value=Example\n"
                + "!name=InstallPath\n!type=REG_SZ\n!value=C:\\Program Files\\Example\n"
                + "!name=Servers\n!type=REG_MULTI_SZ\n!value=alpha\nbeta\n"
                + "!name=Enabled\n!type=REG_DWORD\n!value=0x0000001f\n"
                + "!name=Signature\n!type=REG_BINARY\n!value=0a 1b\n"
                + "!name=Quota\n!type=REG_QWORD\n!value=0x1\n"
                + "[" + KEY + "\\Settings]\n!name=Level\n!type=REG_DWORD\n!value=0x00000003\n"
                + "[" + KEY + "\\Plugins]\n!name=Directory\n!type=REG_SZ\n!value=plugins\n"
                + "[HKEY_LOCAL_MACHINE\\SOFTWARE\\Broken\\NoName]\nLevel\n"
                + "[HKEY_LOCAL_MACHINE\\SOFTWARE\\Broken\\NoType]\n!name=Level\n"
                + "[HKEY_LOCAL_MACHINE\\SOFTWARE\\Broken\\NoValue]\n!name=Level\n!type=REG_SZ\n"
                + "[HKEY_LOCAL_MACHINE\\SOFTWARE\\Denied]\n!error=Access is denied.\n");
    }

    @Test
    public void readsValuesByNameInAnyCase() throws Exception {
        RegistryKey key = new RegistryKey(KEY);
        // Lookups ignore case, while getName returns the case written in the file.
        assertEquals("REG_SZ", key.getType("installpath"));
        assertEquals("C:\\Program Files\\Example", key.getStringValue("INSTALLPATH"));
        RegistryValue servers = key.getValue("servers");
        assertEquals("Servers", servers.getName());
        assertEquals("REG_MULTI_SZ", servers.getType());
        assertEquals("alpha\nbeta", servers.getData());
        // Counts all six written values, the (Default) one included.
        assertEquals(6, key.getNumberValues());
        try {
            key.getValue("Missing");
            fail();
        } catch (NoSuchValueException e) {
            // The message names both the value asked for and the full key path.
            assertEquals("The value Missing does not exist for the key " + KEY
                    + " in the Windows registry.", e.getMessage());
        }
    }

    @Test
    public void readsTheDefaultValue() throws Exception {
        RegistryKey key = new RegistryKey(KEY);
        assertTrue(key.hasDefaultValue());
        assertEquals("Example", key.getDefaultStringValue());
        assertEquals("REG_SZ", key.getDefaultValue().getType());
        // A key with no (Default) entry reports that it has no default value.
        assertFalse(new RegistryKey(KEY + "\\Settings").hasDefaultValue());
    }

    @Test
    public void readsSubkeysWithTheirValuesAndByName() throws Exception {
        RegistryKey key = new RegistryKey(KEY);
        Vector names = new Vector();
        for (Enumeration subkeys = key.getSubKeys(); subkeys.hasMoreElements();) {
            names.addElement(((RegistryKey)subkeys.nextElement()).getName());
        }
        // Only the two direct children count, not the Broken or Denied keys elsewhere under
        // SOFTWARE.
        assertEquals(2, names.size());
        assertTrue(names.contains("Settings") && names.contains("Plugins"));
        // The name is matched without regard to case, while the full name keeps the stored case of
        // Settings.
        RegistryKey settings = key.getSubKey("SETTINGS");
        assertEquals(KEY + "\\Settings", settings.getFullName());
        // DWORD data is returned as the hex text from the file.
        assertEquals("0x00000003", settings.getStringValue("Level"));

        assertEquals(2, key.getNumberSubkeys());
        Enumeration elements = key.keyElements();
        // keyElements returns subkey names in the order they appear in the file.
        assertEquals("Settings", elements.nextElement());
        assertEquals("Plugins", elements.nextElement());
        try {
            key.getSubKey("Missing");
            fail();
        } catch (NoSuchKeyException e) {
            // This message holds only the relative name asked for; for a missing top key, the
            // message holds the full path.
            assertEquals("The registry key Missing was not found in the Windows registry.", e.getMessage());
        }
    }

    @Test
    public void readsTheClassName() throws Exception {
        assertEquals("ExampleClass", new RegistryKey(KEY).getClassName());
    }

    @Test
    public void reportsAMissingKeyFromEachHelper() throws Exception {
        String missing = "HKEY_LOCAL_MACHINE\\SOFTWARE\\No Such Key";
        String message = "The registry key " + missing + " was not found in the Windows registry.";
        // Uses a fresh key for each helper, so each of the four calls must detect on its own that
        // the key is absent.
        for (int helper = 0; helper < 4; helper++) {
            RegistryKey key = new RegistryKey(missing);
            try {
                if (helper == 0) {
                    key.getStringValue("Level");
                } else if (helper == 1) {
                    key.getSubKeys();
                } else if (helper == 2) {
                    key.keyElements();
                } else {
                    key.getClassName();
                }
                fail();
            } catch (NoSuchKeyException e) {
                assertEquals(message, e.getMessage());
            }
        }
    }

    @Test
    public void rejectsOutputThatBreaksTheFormat() throws Exception {
        // The NoName section has a bare Level line where a !name line belongs.
        assertRegistryException("Incorrect data was encountered by the GetRegistryNameValues executable"
                + " file while parsing the key name delimiter: Level.", "NoName");
        assertRegistryException("Type was missing for the value Level in the key"
                + " HKEY_LOCAL_MACHINE\\SOFTWARE\\Broken\\NoType.", "NoType");
        assertRegistryException("Value was missing for the Level value in the key"
                + " HKEY_LOCAL_MACHINE\\SOFTWARE\\Broken\\NoValue.", "NoValue");

        String denied = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Denied";
        // A key with an !error line still answers getType: passing the key path returns
        // ACCESS_DENIED rather than throwing.
        assertEquals("ACCESS_DENIED", new RegistryKey(denied).getType(denied));
    }

    @Test
    public void convertsValueDataToBytes() throws Exception {
        RegistryKey key = new RegistryKey(KEY);
        assertArrayEquals("Example".getBytes(), key.getDefaultValue().getByteData());
        // For DWORD 0x0000001f, each of the eight digits after 0x becomes one byte from 0 to 15,
        // so the digits 1 and f give the last two bytes, 1 and 15.
        assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 0, 1, 15}, key.getValue("Enabled").getByteData());
        // For binary 0a 1b, each digit becomes one byte and spaces are skipped, which gives 0, 10,
        // 1, 11.
        assertArrayEquals(new byte[] {0, 10, 1, 11}, key.getValue("Signature").getByteData());
        // A trailing space adds nothing: six digits give six bytes.
        assertEquals(6, new RegistryValue(KEY, "Trailing", "REG_BINARY", "0a 1b 2c ").getByteLength());
        try {
            // Reading Quota succeeds; only asking for its bytes throws, because REG_QWORD is not
            // converted.
            key.getValue("Quota").getByteLength();
            fail();
        } catch (UnsupportedTypeException e) {
            assertEquals("Type REG_QWORD is not a supported Windows Registry type", e.getMessage());
        }
    }

    /**
     * Expects that reading the value count of one Broken key throws a RegistryException with
     * exactly this message.
     */
    private static void assertRegistryException(String message, String brokenKey) {
        try {
            new RegistryKey("HKEY_LOCAL_MACHINE\\SOFTWARE\\Broken\\" + brokenKey).getNumberValues();
            fail();
        } catch (RegistryException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
