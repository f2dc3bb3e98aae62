import java.util.Enumeration;

import win.utils.RegistryException;
import win.utils.RegistryKey;
import win.utils.RegistryValue;

/**
 * Prints a registry key: its full and short name, its class name, each value with its type, data
 * and byte length, the default value, and each subkey with its values. Run it in a client folder
 * with . first on PATH, as the README shows.
 */
public class RegistryExample {

    public static void main(String[] args) {
        // With no argument this throws ArrayIndexOutOfBoundsException before anything is printed.
        RegistryKey key = new RegistryKey(args[0]);
        try {
            System.out.println("Key: " + key.getFullName() + " (" + key.getName() + ")");
            System.out.println("Class name: " + key.getClassName());
            printValues(key);
            if (key.hasDefaultValue()) {
                System.out.println("Default value: " + key.getDefaultStringValue());
            }
            System.out.println("Subkeys: " + key.getNumberSubkeys());
            // The enumeration holds RegistryKey objects, so each element is cast before use.
            Enumeration subkeys = key.getSubKeys();
            while (subkeys.hasMoreElements()) {
                RegistryKey subkey = (RegistryKey)subkeys.nextElement();
                System.out.println("Subkey: " + subkey.getFullName());
                printValues(subkey);
            }
        } catch (RegistryException e) {
            // The first failing call ends the listing, and whatever was printed before it stays.
            System.out.println(e.getClass().getName() + ": " + e.getMessage());
        }
    }

    private static void printValues(RegistryKey key) throws RegistryException {
        // The enumeration yields value names as Strings, and each name is looked up again to get
        // its type and data.
        Enumeration names = key.valueElements();
        while (names.hasMoreElements()) {
            RegistryValue value = key.getValue((String)names.nextElement());
            System.out.println("  " + value.getName() + " (" + value.getType() + ", "
                    + value.getByteLength() + " bytes): " + value.getData());
        }
    }
}
