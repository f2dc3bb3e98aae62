/*
 * Holds one registry value as its key name, value name, type name and data text, and converts the
 * text to bytes on demand. getByteData and getByteLength build the byte form the first time they
 * run and cache it in data, so later calls reuse it. The conversion depends on the type name:
 * string types use the platform encoding, binary-like types read one hex digit per byte, and DWORD
 * types read eight hex digits. convertStringType maps the same names to the INT_ codes and, like
 * the conversion, throws UnsupportedTypeException for an unknown name.
 */
package win.utils;

public class RegistryValue {
    
    /**
     * Codes that convertStringType returns for the type names of the same suffix below.
     */
    public final static int INT_REG_NONE = 0;
    public final static int INT_REG_SZ = 1;
    public final static int INT_REG_EXPAND_SZ = 2;
    public final static int INT_REG_BINARY = 3;
    public final static int INT_REG_DWORD = 4;
    public final static int INT_REG_DWORD_LITTLE_ENDIAN = 5;
    public final static int INT_REG_DWORD_BIG_ENDIAN = 6;
    public final static int INT_REG_LINK = 7;
    public final static int INT_REG_MULTI_SZ = 8;
    public final static int INT_REG_FULL_RESOURCE_DESCRIPTOR = 9;
    
    /**
     * Type names compared exactly and case-sensitively by equals in convertStringType and
     * initializeByteData.
     */
    public final static String REG_NONE = "REG_NONE";
    public final static String REG_SZ = "REG_SZ";
    public final static String REG_EXPAND_SZ = "REG_EXPAND_SZ";
    public final static String REG_BINARY = "REG_BINARY";
    public final static String REG_DWORD = "REG_DWORD";
    public final static String REG_DWORD_LITTLE_ENDIAN = "REG_DWORD_LITTLE_ENDIAN";
    public final static String REG_DWORD_BIG_ENDIAN = "REG_DWORD_BIG_ENDIAN";
    public final static String REG_LINK = "REG_LINK";
    public final static String REG_MULTI_SZ = "REG_MULTI_SZ";
    public final static String REG_FULL_RESOURCE_DESCRIPTOR =
            "REG_FULL_RESOURCE_DESCRIPTOR";

    private String type;
    private String name;
    private String keyName;
    /**
     * Null until the first getByteData or getByteLength call fills it; stringData is never changed
     * afterwards, so the cache stays valid.
     */
    private byte[] data;
    private String stringData;

    public RegistryValue(String keyName, String name, String type, String data) {
        this.keyName = keyName;
        this.name = name;
        this.type = type;
        this.stringData = data;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return stringData;
    }

    /**
     * The first call may throw UnsupportedTypeException; after one success the cached array itself
     * is returned, so a caller's changes to it show up in later calls.
     */
    public byte[] getByteData() throws UnsupportedTypeException {
        if (data == null) {
            data = initializeByteData(type, stringData);
        }
        return data;
    }

    /**
     * Builds the byte form just to measure it: a DWORD always gives 8, and the binary text "0a 1b
     * 2c" (8 characters) gives (8 + 1) / 3 * 2 = 6.
     */
    public int getByteLength() throws UnsupportedTypeException {
        if (data == null) {
            data = initializeByteData(type, stringData);
        }
        return data.length;
    }

    /**
     * REG_NONE and an unknown name differ here: the first returns 0, the second throws, since the
     * initial value is only kept on the REG_NONE branch.
     */
    static int convertStringType(String type) throws UnsupportedTypeException {
        int retval = INT_REG_NONE;

        if (type.equals(REG_SZ)) {
            retval = INT_REG_SZ;
        } else if (type.equals(REG_EXPAND_SZ)) {
            retval = INT_REG_EXPAND_SZ;
        } else if (type.equals(REG_BINARY)) {
            retval = INT_REG_BINARY;
        } else if (type.equals(REG_DWORD)) {
            retval = INT_REG_DWORD;
        } else if (type.equals(REG_DWORD_LITTLE_ENDIAN)) {
            retval = INT_REG_DWORD_LITTLE_ENDIAN;
        } else if (type.equals(REG_DWORD_BIG_ENDIAN)) {
            retval = INT_REG_DWORD_BIG_ENDIAN;
        } else if (type.equals(REG_LINK)) {
            retval = INT_REG_LINK;
        } else if (type.equals(REG_MULTI_SZ)) {
            retval = INT_REG_MULTI_SZ;
        } else if (type.equals(REG_NONE)) {
            retval = INT_REG_NONE;
        } else if (type.equals(REG_FULL_RESOURCE_DESCRIPTOR)) {
            retval = INT_REG_FULL_RESOURCE_DESCRIPTOR;
        } else {
            throw new UnsupportedTypeException("HCVWU0009E",
                    "win.utils.WinRegistryMessages",
                    "Type {0} is not a supported Windows Registry type",
                    new Object[] {type});
        }

        return retval;
    }

    private byte[] initializeByteData(String type, String strData) throws UnsupportedTypeException {
        byte[] data = null;
        if (type.equals(REG_SZ) || type.equals(REG_EXPAND_SZ)
            || type.equals(REG_MULTI_SZ)) {
            // Uses the platform default charset, so the bytes for non-ASCII text depend on the
            // JVM, and no terminating zero is added.
            data = strData.getBytes();
        } else if (type.equals(REG_BINARY) || type.equals(REG_NONE)
                   || type.equals(REG_FULL_RESOURCE_DESCRIPTOR)
                   || type.equals(REG_LINK)) {
            // Reads strData as groups of three characters and keeps the first two of each group,
            // one hex digit per byte; for example, "0a 1b" and "0a 1b " both give 4 bytes. The
            // loop fills two bytes per pass, so the length is always even.
            data = new byte[(strData.length() + 1) / 3 * 2];
            for (int i = 0, i3 = 0; i < data.length; i += 2, i3 += 3) {
                data[i] = Byte.parseByte(strData.substring(i3, i3 + 1), 16);
                data[i + 1] =
                        Byte.parseByte(strData.substring(i3 + 1, i3 + 2), 16);
            }
        } else if (type.equals(REG_DWORD) || type.equals(REG_DWORD_LITTLE_ENDIAN)
                   || type.equals(REG_DWORD_BIG_ENDIAN)) {
            // Reads characters 2 through 9 of strData, one hex digit per byte, so the text needs
            // at least ten characters; "0x0000001f" gives 0, 0, 0, 0, 0, 0, 1, 15.
            data = new byte[8];
            for (int i = 0; i < data.length; i++) {
                data[i] =
                        Byte.parseByte(strData.substring(i + 2, i + 3), 16);
            }
        } else {
            // Uses the same message ID and catalog as convertStringType, so both report an unknown
            // type the same way.
            throw new UnsupportedTypeException("HCVWU0009E",
                    "win.utils.WinRegistryMessages",
                    "Type {0} is not a supported Windows Registry type",
                    new Object[] {type});
        }

        return data;
    }
}
