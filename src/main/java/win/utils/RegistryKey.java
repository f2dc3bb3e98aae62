package win.utils;

import com.ibm.jac.client.CollectorClassLoader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class RegistryKey {
    
    private String topLevelKeyName = null;
    private String subLevelKeyName = null;
    private String keyName = null;
    private String collectorName = null;
    
    // <lowercase valueName, String[name, type, data]>
    private Hashtable values = null;
    private Hashtable subkeys = null;
    private Vector subkeyNames = null;
    
    private String keyClassName = null;
    
    private static final String NAME_DELIM = "!name=";
    private static final String TYPE_DELIM = "!type=";
    private static final String VALUE_DELIM = "!value=";
    private static final String KEY_DELIM = "!key=";
    
    private static final String ERROR_DELIM = "!error=";
    
    private static final String DEFAULT_VALUE_HASH_KEY = "(default)";
    
    private static final String KEY_CLASS_NAME_DELIM = "!keyClassName=";
    
    private static final boolean DEBUG = false;
    private static final String WIN_REGISTRY_MESSAGE_CATALOG = "win.utils.WinRegistryMessages";
    private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";
    
    private static final String CLASS_NAME_EXECUTABLE = "GetRegistryKeyClassName.exe";
    
    private static final int ERROR_SET_MODE = -1;
    private static final int INSUFFICIENT_MEMORY_ERROR = -3;
    private static final int KEY_NOT_FOUND = -6;
    
    
    /** Constructor for the RegistryKey class. */
    public RegistryKey(String keyName) {
        this.keyName = keyName;
        
        // Only the first backslash splits the name. For "HKEY_LOCAL_MACHINE\SOFTWARE\X", the top
        // level is "HKEY_LOCAL_MACHINE" and the sublevel is "SOFTWARE\X". A trailing lone
        // backslash, as in "HKCU\", leaves subLevelKeyName null. The executables then get only the
        // top-level argument.
        int delim = keyName.indexOf("\\");
        if (delim < 0) {
            topLevelKeyName = keyName;
        } else {
            
            topLevelKeyName = keyName.substring(0, delim);
            delim++;
            if (delim < keyName.length()) {
                subLevelKeyName = keyName.substring(delim);
            }
        }
        // Each executable is started from ".\scripts\<collectorName>\". Outside a
        // CollectorClassLoader, the empty name gives ".\scripts\\". The path is resolved against
        // the process working directory.
        ClassLoader classLoader = this.getClass().getClassLoader();
        if (classLoader instanceof CollectorClassLoader) {
            collectorName = ((CollectorClassLoader)classLoader).getCollectorClassName();
        }
        else {
            collectorName = "";
        }
    }
    
    
    /** Returns the name of the registry key. */
    public String getName() {
        // The simple name is the part after the last backslash. For "HKLM\SOFTWARE\X" it is "X",
        // and for a bare top-level key it is the whole name.
        int lastDelim = keyName.lastIndexOf("\\");
        
        if (lastDelim < 0) {
            return keyName;
        }
        
        return keyName.substring(lastDelim + 1);
    }


    
    /** Returns the full name of the registry key. */
    public String getFullName() {
        return keyName;
    }


    
    /** 
     * Returns a collection of objects of type RegistryKey for identifying 
     * the subkeys in the registry key.
     */
    public Enumeration getSubKeys() throws NoSuchKeyException, RegistryException {
        // Results are cached after the first call. The executable runs at most once per instance,
        // even if the registry changes later. If populateSubkeys throws, subkeys stays as an empty
        // table. A later call then returns it without retrying.
        if (subkeys == null) {
            // Populate the subkeys hash table
            populateSubkeys();
        }
        
        /*
         * Return the enumeration object.
         */
        return subkeys.elements();
    }
        


    
    /** 
     * Returns a new instance of the RegistryKey class for 
     * the specified subkey.
     */
    public RegistryKey getSubKey(String subKeyName) throws NoSuchKeyException, RegistryException {
        RegistryKey subKey = null;
        
        // The cache has the same rule as getSubKeys. After a failed populate, the empty table
        // makes every lookup throw NoSuchKeyException.
        if (subkeys == null) {
            // Populate the subkeys hash table
            populateSubkeys();
        }
        
        if (! subkeys.isEmpty()) {
            // Subkeys are keyed by lowercased name, so this lookup ignores case. A name that
            // contains a backslash does not match, because the keys are single-level names as
            // reported by the executable.
            subKey = (RegistryKey)subkeys.get(subKeyName.toLowerCase());
        }
        if (subKey == null) {
            throw new NoSuchKeyException("HCVWU0000E",
                    "win.utils.WinRegistryMessages",
                    "The registry key {0} was not found in the Windows registry.",
                    new Object[] {subKeyName});
        }
        return(subKey);
    }


    
    /** 
     * Returns the type of the registry value.
     */
    public String getType(String valueName) throws NoSuchValueException, NoSuchKeyException, RegistryException {
        // If populateValues throws, values stays as a new empty table. Later calls then report "no
        // such value" instead of running the executable again.
        if (values == null) {
            populateValues();
        }
        
        if (! values.isEmpty()) {
            String[] _data = (String[])values.get(valueName.toLowerCase());
            if (_data == null) {
                throw new NoSuchValueException("HCVWU0001E",
                        "win.utils.WinRegistryMessages",
                        "The value {0} does not exist for the key {1} in the Windows registry.",
                        new Object[] {valueName, keyName});
            }
            // The index order is 0 = name, 1 = type, 2 = data, as set in populateValueData.
            return(_data[1]);
        }
        
        throw new NoSuchValueException("HCVWU0001E",
                "win.utils.WinRegistryMessages",
                "The value {0} does not exist for the key {1} in the Windows registry.",
                new Object[] {valueName, keyName});
    }


    
    /** 
     * Returns an object that encapsulates the data of the registry value that corresponds to 
     * the specified name.
     */
    public RegistryValue getValue(String valueName) throws NoSuchValueException, NoSuchKeyException, RegistryException {
        if (values == null) {
            populateValues();
        }
        
        if (! values.isEmpty()) {
            String[] _data = (String[])values.get(valueName.toLowerCase());
            if (_data == null) {
                throw new NoSuchValueException("HCVWU0001E",
                        "win.utils.WinRegistryMessages",
                        "The value {0} does not exist for the key {1} in the Windows registry.",
                        new Object[] {valueName, keyName});
            }
            // The name returned is the one reported by the executable (_data[0]). It is not the
            // caller's valueName, so its case can differ.
            return(new RegistryValue(keyName, _data[0], _data[1], _data[2]));
        }
        
        throw new NoSuchValueException("HCVWU0001E",
                "win.utils.WinRegistryMessages",
                "The value {0} does not exist for the key {1} in the Windows registry.",
                new Object[] {valueName, keyName});
    }


    
    /** 
     * Returns the data of the registry value that corresponds to 
     * the specified name.
     */
    public String getStringValue(String valueName) throws NoSuchValueException, NoSuchKeyException, RegistryException {
        if (values == null) {
            populateValues();
        }
        
        if (! values.isEmpty()) {
            String[] _data = (String[])values.get(valueName.toLowerCase());
            if (_data == null) {
                throw new NoSuchValueException("HCVWU0001E",
                        "win.utils.WinRegistryMessages",
                        "The value {0} does not exist for the key {1} in the Windows registry.",
                        new Object[] {valueName, keyName});
            }
            return(_data[2]);
        }
        
        throw new NoSuchValueException("HCVWU0001E",
                "win.utils.WinRegistryMessages",
                "The value {0} does not exist for the key {1} in the Windows registry.",
                new Object[] {valueName, keyName});
    }


    
    /**
     * Returns an object that encapsulates the default value of the registry key.
     */
    public RegistryValue getDefaultValue() throws NoSuchValueException, NoSuchKeyException, RegistryException {
        if (values == null) {
            populateValues();
        }
        
        if (! values.isEmpty()) {
            // The default value is looked up under the literal "(default)". It is found only if
            // the executable reports a value with that name.
            String[] _data = (String[])values.get(DEFAULT_VALUE_HASH_KEY);
            if (_data == null) {
                throw new NoSuchValueException("HCVWU0002E",
                        "win.utils.WinRegistryMessages",
                        "No default value exists for the registry key {0}.",
                        new Object[] {keyName});
            }
            return(new RegistryValue(keyName, _data[0], _data[1], _data[2]));
        }
        
        throw new NoSuchValueException("HCVWU0002E",
                "win.utils.WinRegistryMessages",
                "No default value exists for the registry key {0}.",
                new Object[] {keyName});
    }


    
    /** 
     * Returns the default value of the registry key.
     */
    public String getDefaultStringValue() throws NoSuchValueException, NoSuchKeyException, RegistryException {
        if (values == null) {
            populateValues();
        }
        
        if (! values.isEmpty()) {
            String[] _data = (String[])values.get(DEFAULT_VALUE_HASH_KEY);
            if (_data == null) {
                throw new NoSuchValueException("HCVWU0002E",
                        "win.utils.WinRegistryMessages",
                        "No default value exists for the registry key {0}.",
                        new Object[] {keyName});
            }
            return(_data[2]);
        }
        
        throw new NoSuchValueException("HCVWU0002E",
                "win.utils.WinRegistryMessages",
                "No default value exists for the registry key {0}.",
                new Object[] {keyName});
    }



    
    /** 
     * Returns a Boolean indication of whether a default value exists for the registry key.
     */
    public boolean hasDefaultValue() throws NoSuchKeyException, RegistryException {
        if (values == null) {
            populateValues();
        }
        
        if (! values.isEmpty()) {
            String[] _data = (String[])values.get(DEFAULT_VALUE_HASH_KEY);
            if (_data == null) {
                return(false);
            }
            return(true);
        }
        
        return(false);
    }


    
    /** 
     * Returns the number of subkeys in the registry key.
     */
    public int getNumberSubkeys() throws NoSuchKeyException, RegistryException {
        // This uses the subkeyNames list, not the subkeys table. The two are filled by different
        // runs of the executable, with and without -values.
        if (subkeyNames == null) {
            populateSubkeyNames();
        }
        
        if (! subkeyNames.isEmpty()) {
            return(subkeyNames.size());
        }
        
        return(0);
    }


    
    /** 
     * Returns the number of registry values.
     */
    public int getNumberValues() throws NoSuchKeyException, RegistryException {
        if (values == null) {
            populateValues();
        }
        
        if (! values.isEmpty()) {
            return(values.size());
        }
        
        return(0);
    }


    
    /** 
     * Returns an enumeration of the key collection.
     */
    public Enumeration keyElements() throws NoSuchKeyException, RegistryException {
        if (subkeyNames == null) {
            populateSubkeyNames();
        }
        
        /* Return the enumeration object. */
        return(subkeyNames.elements());    
    }


    
    /**
     * Returns an enumeration of value names.
     */
    public Enumeration valueElements() throws NoSuchKeyException, RegistryException {
        if (values == null) {
            populateValues();
        }
        
        /* Return the enumeration object. */
        return(values.keys()); 
    }


    
    /**
     * Runs the GetRegistryNameValues executable and fills the values hash table
     * from its output.
     */
    private void populateValues() throws NoSuchKeyException, RegistryException {
        
        values = new Hashtable();
        
        String getRegistryValues = null;
        Process getRegistryValuesProcess = null;
        InputStream getRegistryValuesInputStream = null;
        BufferedReader getRegistryValuesReader = null;
        String line = null;
        Vector data = new Vector();
        
        try {
            
            // The sub-level path is quoted because it may contain spaces. The top-level name is
            // passed unquoted. Runtime.exec(String) splits the command on whitespace itself.
            getRegistryValues = ".\\scripts\\" + collectorName + "\\" + "GetRegistryNameValues.exe" + " " + topLevelKeyName;
            if (subLevelKeyName != null) {
                getRegistryValues = getRegistryValues + " \"" + subLevelKeyName + "\"";
            }
            getRegistryValuesProcess = Runtime.getRuntime().exec(getRegistryValues);
            
            // get a buffered reader for the stdout stream
            getRegistryValuesInputStream = getRegistryValuesProcess.getInputStream();
            getRegistryValuesReader = new BufferedReader(new InputStreamReader(getRegistryValuesInputStream, "Unicode"));
            // The "Unicode" charset reads a leading byte-order mark as a zero-width character and
            // leaves it in the stream, so this read() discards that one char before readLine.
            // Without it the first line would not start with any "!" delimiter, and
            // populateValueData would throw HCVWU0005E.
            getRegistryValuesReader.read();    // skip the two bytes
            /* now read lines from stdout of the process */
            while ((line = getRegistryValuesReader.readLine()) != null) {
                data.addElement(line);
            }
            
            /*
             * Obtain the status code from the process. 
             * This call will block until the process has completed.
             */
            
            
            int code = getRegistryValuesProcess.waitFor();
            if (code == 0) {
                // The process has successfully completed
                // Proceed to analyze the data
                populateValueData(data, "GetRegistryNameValues");
                return;
            } else {
                // The process has not successully completed.
                
                // Note that error occurred while setting stdout to binary mode
                if (code == ERROR_SET_MODE) {
                    throw new RegistryException("HCVHC0016E",
                            "com.ibm.jac.msg.CollectorMessages",
                            "An error occurred while setting the {0} to binary mode in the following executable file: {1}.",
                            new Object[] {"STDOUT", "GetRegistryNameValues.exe"});
                }
                
                // Note that error occurred while setting stderr to binary mode
                if (code == -2) {
                    throw new RegistryException("HCVHC0016E",
                            "com.ibm.jac.msg.CollectorMessages",
                            "An error occurred while setting the {0} to binary mode in the following executable file: {1}.",
                            new Object[] {"STDERR", "GetRegistryNameValues.exe"});
                }
                
                // Note that not enough memory was available for the 
                // exe file to complete its work
                if (code == INSUFFICIENT_MEMORY_ERROR) {
                    throw new RegistryException("HCVHC0025E",  
                            "com.ibm.jac.msg.CollectorMessages",
                            "A memory allocation error occurred in the {0} executable file.",
                            new Object[] {"GetRegistryNameValues.exe"});
                }
                
                if (code == 1) {
                    String errorMesssage = null;
                    
                    if (! data.isEmpty()) {
                        errorMesssage = (String)data.lastElement();
                        
                        RegistryException re = null;
                        
                        // This assumes the last line starts with "!error=" and cuts that prefix
                        // off without checking. A shorter line throws
                        // StringIndexOutOfBoundsException, and the catch below turns it into the
                        // generic HCVWU0003E.
                        errorMesssage = errorMesssage.substring(ERROR_DELIM.length());
                        re = parseNativeCodeMessage(errorMesssage);
                        if (re != null) {
                            throw re;
                        }
                    }
                    
                    // If we have reached this point, it means that we are unable to 
                    // to parse the error message returned by the executable.
                    // It could be just a simple error message from an operating system call.
                    
                    // Note that the Windows registry key does not exist
                    throw new NoSuchKeyException("HCVWU0000E",
                            "win.utils.WinRegistryMessages",
                            "The registry key {0} was not found in the Windows registry.",
                            new Object[] {keyName});
                }
                
                String errorMesssage = ("Error during processing of " + "GetRegistryNameValues" + " executable.");
                
                if (! data.isEmpty()) {
                    errorMesssage = (String)data.lastElement();
                    
                    /*
                     * Check to see whether the last line of output is an
                     * error message from the native-code executable
                     */
                    
                    if (errorMesssage.startsWith(ERROR_DELIM)) {
                        errorMesssage = errorMesssage.substring(ERROR_DELIM.length());
                        
                        RegistryException re = null;
                        re = parseNativeCodeMessage(errorMesssage);
                        if (re != null) {
                            throw re;
                        }
                        
                        // If we have reached this point, it means that we are unable to 
                        // to parse the error message returned by the executable.
                        // It could be just a simple error message from an operating system call.
                        throw new RegistryException("HCVWU0004E",
                                "win.utils.WinRegistryMessages",
                                "The executable file {0} returned the following error: {1}.",
                                new Object[] {"GetRegistryNameValues", errorMesssage});
                    }
                    
                } 
                
                // Since the error message was not found, throw
                // a RegistryException with its message ID set to
                // "HCVWU0003E".
                
                throw new RegistryException("HCVWU0003E",
                        "win.utils.WinRegistryMessages",
                        "An error occurred while running the {0} executable file.",
                        new Object[] {"GetRegistryNameValues"});
            }
        }
        
        catch (RegistryException re) {
            throw(re);
        }
        
        catch (Exception ex) {
            throw new RegistryException("HCVWU0003E",
                    "win.utils.WinRegistryMessages",
                    "An error occurred while running the {0} executable file.",
                    new Object[] {"GetRegistryNameValues"});
        }
        
        finally {
            // clean up and close files
            /*
             * Make sure that stderr is empty before the process is destroyed.
             */
            
            BufferedReader standarderror = null;
            
            try {
                // This throws NullPointerException if exec failed and the process is null. The
                // empty catch swallows it, so the original exception still propagates.
                InputStream stdeStream = getRegistryValuesProcess.getErrorStream();
                standarderror = new BufferedReader(new InputStreamReader(stdeStream));
                // stderr is read to the end and thrown away before destroy.
                while ((line = standarderror.readLine()) !=null) {
                }
            }
            catch (Exception ex) {
                
            }
            
            try {
                if (getRegistryValuesReader!=null) getRegistryValuesReader.close();
                getRegistryValuesReader = null;
            }
            catch (Exception ex) {
            } //try
            
            try {
                if (standarderror!=null) standarderror.close();
                standarderror = null;
            }
            catch (Exception ex) {
            } //try
            
            if (getRegistryValuesProcess != null) {
                // destroy is called even after a normal exit, to release the process handle and
                // its pipes.
                getRegistryValuesProcess.destroy();
            }
        } //finally
    }

    
    
    /**
     * Runs the GetRegistrySubKeys executable and fills the subkey names vector
     * from its output.
     */
    private void populateSubkeyNames() throws NoSuchKeyException, RegistryException {
        subkeyNames = new Vector();
        
        String getRegistrySubkeys = null;
        Process getRegistrySubkeysProcess = null;
        InputStream getRegistrySubkeysInputStream = null;
        BufferedReader getRegistrySubkeysReader = null;
        
        String line = null;
        Vector data = new Vector();
        
        try {
            
            // The executable name has no ".exe" suffix here, unlike the other commands. The same
            // GetRegistrySubKeys program is run without -values.
            getRegistrySubkeys = ".\\scripts\\" + collectorName + "\\" + "GetRegistrySubKeys " + topLevelKeyName;
            if (subLevelKeyName != null) {
                getRegistrySubkeys = getRegistrySubkeys + " \"" + subLevelKeyName + "\"";
            }
            
            getRegistrySubkeysProcess = Runtime.getRuntime().exec(getRegistrySubkeys);
            
            // get a buffered reader for the stdout stream
            getRegistrySubkeysInputStream = getRegistrySubkeysProcess.getInputStream();
            getRegistrySubkeysReader = new BufferedReader(new InputStreamReader(getRegistrySubkeysInputStream,"Unicode"));
            // The "Unicode" decoder leaves the byte-order mark in the stream, so it is discarded
            // here as one char. Otherwise the first subkey name would carry it in front.
            getRegistrySubkeysReader.read();    // skip the two bytes
            
            /* now read lines from stdout of the process */
            while ((line = getRegistrySubkeysReader.readLine()) != null) {
                line = line.trim();
                data.addElement(line);
            }
            
            /*
             * Obtain the status code from the process. 
             * This call will block until the process has completed.
             */
            
            
            int code = getRegistrySubkeysProcess.waitFor();
            
            if (code == 0) {
                
                // The process has successully completed. 
                // At this point, we can set the output vector to the subkey
                // names vector.
                
                subkeyNames = data;
                return;
            }
            
            // The process has not successully completed.
            
            // Note that error occurred while setting stdout to binary mode
            if (code == ERROR_SET_MODE) {
                throw new RegistryException("HCVHC0016E",
                        "com.ibm.jac.msg.CollectorMessages",
                        "An error occurred while setting the {0} to binary mode in the following executable file: {1}.",
                        new Object[] {"STDOUT", "GetRegistrySubKeys.exe"});
            }
            
            // Note that error occurred while setting stderr to binary mode
            if (code == -2) {
                throw new RegistryException("HCVHC0016E",
                        "com.ibm.jac.msg.CollectorMessages",
                        "An error occurred while setting the {0} to binary mode in the following executable file: {1}.",
                        new Object[] {"STDERR", "GetRegistrySubKeys.exe"});
            }
            
            // Note that not enough memory was available for the 
            // exe file to complete its work
            if (code == INSUFFICIENT_MEMORY_ERROR) {
                throw new RegistryException("HCVHC0025E",  
                        "com.ibm.jac.msg.CollectorMessages",
                        "A memory allocation error occurred in the {0} executable file.",
                        new Object[] {"GetRegistrySubKeys.exe"});
            }
            
            if (code == 1) {
                String errorMesssage = null;
                
                if (! data.isEmpty()) {
                    errorMesssage = (String)data.lastElement();
                    
                    RegistryException re = null;
                    
                    // The same unchecked prefix cut is done as in populateValues. Too short a line
                    // ends as the generic HCVWU0003E.
                    errorMesssage = errorMesssage.substring(ERROR_DELIM.length());
                    re = parseNativeCodeMessage(errorMesssage);
                    if (re != null) {
                        throw re;
                    }
                }
                
                // If we have reached this point, it means that we are unable to 
                // to parse the error message returned by the executable.
                // It could be just a simple error message from an operating system call.
                
                // Note that the Windows registry key does not exist
                throw new NoSuchKeyException("HCVWU0000E",
                        "win.utils.WinRegistryMessages",
                        "The registry key {0} was not found in the Windows registry.",
                        new Object[] {keyName});
            }
            
            String errorMesssage = ("Error during processing of " + "GetRegistrySubKeys" + " executable.");
            
            if (! data.isEmpty()) {
                errorMesssage = (String)data.lastElement();
                
                /*
                 * Check to see whether the last line of output is an
                 * error message from the native-code executable
                 */
                
                if (errorMesssage.startsWith(ERROR_DELIM)) {
                    errorMesssage = errorMesssage.substring(ERROR_DELIM.length());
                    
                    RegistryException re = null;
                    re = parseNativeCodeMessage(errorMesssage);
                    if (re != null) {
                        throw re;
                    }
                    
                    // If we have reached this point, it means that we are unable to 
                    // to parse the error message returned by the executable.
                    // It could be just a simple error message from an operating system call.
                    throw new RegistryException("HCVWU0004E",
                            "win.utils.WinRegistryMessages",
                            "The executable file {0} returned the following error: {1}.",
                            new Object[] {"GetRegistrySubKeys", errorMesssage});
                }
                
            } 
            
            // Since the error message was not found, throw
            // a RegistryException with its message ID set to
            // "HCVWU0003E".
            
            throw new RegistryException("HCVWU0003E",
                    "win.utils.WinRegistryMessages",
                    "An error occurred while running the {0} executable file.",
                    new Object[] {"GetRegistrySubKeys"});
            
        }
        
        catch (RegistryException re) {
            throw(re);
        }
        
        catch (Exception ex) {
            throw new RegistryException("HCVWU0003E",
                    "win.utils.WinRegistryMessages",
                    "An error occurred while running the {0} executable file.",
                    new Object[] {"GetRegistrySubKeys"});
        }
        
        finally {
            // clean up and close files
            /*
             * Make sure that stderr is empty before the process is destroyed.
             */
            
            BufferedReader standarderror = null;
            
            try {
                InputStream stdeStream = getRegistrySubkeysProcess.getErrorStream();
                standarderror = new BufferedReader(new InputStreamReader(stdeStream));
                while ((line = standarderror.readLine()) !=null) {
                }
            }
            catch (Exception ex) {
                
            }
            
            try {
                if (getRegistrySubkeysReader!=null) getRegistrySubkeysReader.close();
                getRegistrySubkeysReader = null;
            }
            catch (Exception ex) {
            } //try
            
            try {
                if (standarderror!=null) standarderror.close();
                standarderror = null;
            }
            catch (Exception ex) {
            } //try
            
            if (getRegistrySubkeysProcess != null) {
                getRegistrySubkeysProcess.destroy();
            }
        } //finally
    }


    
    /**
     * Runs the GetRegistrySubKeys executable with the -values option and fills
     * the subkeys hash table with subkeys whose values are already populated.
     */
    private void populateSubkeys() throws NoSuchKeyException, RegistryException {
        subkeys = new Hashtable();        
        
        String getRegistrySubkeys = null;
        Process getRegistrySubkeysProcess = null;
        InputStream getRegistrySubkeysInputStream = null;
        BufferedReader getRegistrySubkeysReader = null;
        
        String line = null;
        Vector data = new Vector();
        String fullkeyname = null;
        
        try {
            
            getRegistrySubkeys = ".\\scripts\\" + collectorName + "\\" + "GetRegistrySubKeys.exe" + " -values " + topLevelKeyName;
            if (subLevelKeyName != null) {
                getRegistrySubkeys = getRegistrySubkeys + " \"" + subLevelKeyName + "\"";
            }
            
            getRegistrySubkeysProcess = Runtime.getRuntime().exec(getRegistrySubkeys);
            
            // get a buffered reader for the stdout stream
            getRegistrySubkeysInputStream = getRegistrySubkeysProcess.getInputStream();
            
            getRegistrySubkeysReader = new BufferedReader(new InputStreamReader(getRegistrySubkeysInputStream,"Unicode"));
            // The byte-order mark is discarded here so that the first line starts exactly with
            // KEY_DELIM. Without it the parse loop below throws HCVWU0005E on the very first
            // entry.
            getRegistrySubkeysReader.read();    // skip the two bytes
            
            // now read lines from stdout of the process
            // the first line will contain the key and will begin 
            // with the KEY_DELIM string.
            while ((line = getRegistrySubkeysReader.readLine()) != null) {
                data.addElement(line);
            }
            
            /*
             * Obtain the status code from the process. 
             * This call will block until the process has completed.
             * 
             */
            
            
            int code = getRegistrySubkeysProcess.waitFor();
            
            if (code == 0) {
                // The process has successully completed.
                
                // At this point, we can proceed to process the data
                // and put it into a hash table
                
                // The output is a sequence of blocks, each starting with a
                // key delimiter line followed by the value lines of that key.
                
                int size = data.size();
                int index = 0;
                
                RegistryKey subkey;
                
                String entry;
                
                Vector valueLines;
                
                while (index < size) {
                    
                    subkey = null;
                    entry = (String)data.elementAt(index);
                    index++;
                    
                    if (! entry.startsWith(KEY_DELIM)) {
                        // The entry must start with the key delimeter
                        throw new RegistryException("HCVWU0005E",
                                "win.utils.WinRegistryMessages",
                                "Incorrect data was encountered by the {0} executable file while parsing the key name delimiter: {1}.",
                                new Object[] {"GetRegistrySubKeys", entry});
                    }
                    // we strip out the key name delimiter string
                    
                    fullkeyname = entry.substring(KEY_DELIM.length()).trim();
                    
                    // create a new instance of the registry key with this full key name
                    subkey = new RegistryKey(keyName + "\\" + fullkeyname);
                    
                    // Next, we get ready to read in the values for this key.
                    valueLines = new Vector();
                    
                    // read the data
                    while (index < size) {
                        entry = (String)data.elementAt(index);
                        
                        // A "!key=" line ends the current block and is not consumed. The outer
                        // loop reads it as the next block's header.
                        if (entry.startsWith(KEY_DELIM)) {
                            /*
                             * If the next line is a key delimiter, we have
                             * reached the end of the list of values of the
                             * current key. The line is left for the outer loop.
                             */
                            break;
                        }
                        
                        valueLines.addElement(entry);
                        index++;
                    }
                    
                    // Now parse through the data obtained for the 
                    // values of this key.
                    subkey.populateValueData(valueLines, "GetRegistrySubKeys");
                    
                    /*
                     * Add the subkey to the hash table.
                     * Use the lowercase equivalent of the subkey name to 
                     * make the hash table non-case-sensitive.
                     */
                    subkeys.put(fullkeyname.toLowerCase(), subkey);
                }
                return;
            }
            
            // The process has not successully completed.
            
            // Note that error occurred while setting stdout to binary mode
            if (code == ERROR_SET_MODE) {
                throw new RegistryException("HCVHC0016E",
                        "com.ibm.jac.msg.CollectorMessages",
                        "An error occurred while setting the {0} to binary mode in the following executable file: {1}.",
                        new Object[] {"STDOUT", "GetRegistrySubKeys.exe"});
            }
            
            // Note that error occurred while setting stderr to binary mode
            if (code == -2) {
                throw new RegistryException("HCVHC0016E",
                        "com.ibm.jac.msg.CollectorMessages",
                        "An error occurred while setting the {0} to binary mode in the following executable file: {1}.",
                        new Object[] {"STDERR", "GetRegistrySubKeys.exe"});
            }
            
            // Note that not enough memory was available for the 
            // exe file to complete its work
            if (code == INSUFFICIENT_MEMORY_ERROR) {
                throw new RegistryException("HCVHC0025E",  
                        "com.ibm.jac.msg.CollectorMessages",
                        "A memory allocation error occurred in the {0} executable file.",
                        new Object[] {"GetRegistrySubKeys.exe"});
            }
            
            if (code == 1) {
                String errorMesssage = null;
                
                if (! data.isEmpty()) {
                    errorMesssage = (String)data.lastElement();
                    
                    RegistryException re = null;
                    
                    // The same unchecked prefix cut is done as in populateValues.
                    errorMesssage = errorMesssage.substring(ERROR_DELIM.length());
                    re = parseNativeCodeMessage(errorMesssage);
                    if (re != null) {
                        throw re;
                    }
                }
                
                // If we have reached this point, it means that we are unable to 
                // to parse the error message returned by the executable.
                // It could be just a simple error message from an operating system call.
                
                // Note that the Windows registry key does not exist
                throw new NoSuchKeyException("HCVWU0000E",
                        "win.utils.WinRegistryMessages",
                        "The registry key {0} was not found in the Windows registry.",
                        new Object[] {keyName});
            }
            
            String errorMesssage = ("Error during processing of " + "GetRegistrySubKeys" + " executable.");
            
            if (! data.isEmpty()) {
                errorMesssage = (String)data.lastElement();
                
                /*
                 * Check to see whether the last line of output is an
                 * error message from the native-code executable
                 */
                
                if (errorMesssage.startsWith(ERROR_DELIM)) {
                    errorMesssage = errorMesssage.substring(ERROR_DELIM.length());
                    
                    RegistryException re = null;
                    re = parseNativeCodeMessage(errorMesssage);
                    if (re != null) {
                        throw re;
                    }
                    
                    // If we have reached this point, it means that we are unable to 
                    // to parse the error message returned by the executable.
                    // It could be just a simple error message from an operating system call.
                    throw new RegistryException("HCVWU0004E",
                            "win.utils.WinRegistryMessages",
                            "The executable file {0} returned the following error: {1}.",
                            new Object[] {"GetRegistrySubKeys", errorMesssage});
                }
                
            } 
            
            // Since the error message was not found, throw
            // a RegistryException with its message ID set to
            // "HCVWU0003E".
            
            throw new RegistryException("HCVWU0003E",
                    "win.utils.WinRegistryMessages",
                    "An error occurred while running the {0} executable file.",
                    new Object[] {"GetRegistrySubKeys"});
            
        } // try
        
        catch (RegistryException re) {
            throw(re);
        }
        
        catch (Exception ex) {
            throw new RegistryException("HCVWU0003E",
                    "win.utils.WinRegistryMessages",
                    "An error occurred while running the {0} executable file.",
                    new Object[] {"GetRegistrySubKeys"});
        }
        
        finally {
            // clean up and close files
            /*
             * Make sure that stderr is empty before the process is destroyed.
             * Its contents are discarded.
             */
            
            BufferedReader standarderror = null;
            
            try {
                InputStream stdeStream = getRegistrySubkeysProcess.getErrorStream();
                standarderror = new BufferedReader(new InputStreamReader(stdeStream));
                while ((line = standarderror.readLine()) !=null) {
                }
            }
            catch (Exception ex) {
            }
            
            try {
                if (getRegistrySubkeysReader!=null) getRegistrySubkeysReader.close();
                getRegistrySubkeysReader = null;
            }
            catch (Exception ex) {
            } //try
            
            try {
                if (standarderror!=null) standarderror.close();
                standarderror = null;
            }
            catch (Exception ex) {
            } //try
            
            if (getRegistrySubkeysProcess!=null) 
                getRegistrySubkeysProcess.destroy();
            
        } //finally
    }


    
    /**
     * Processes the input data and adds the name/value pair to the values hash table.
     */
    private void populateValueData(Vector data, String scriptName) throws RegistryException {
        // First, create a new hash table for the values. 
        // Each value will be represented by a string array, where the 
        // three indexes are:
        // -- name
        // -- type
        // -- string data
        values = new Hashtable();
        String type = null;
        String valuename = null;
        String[] valueData = null;
        
        String line = null;
        
        int size = data.size();
        int index = 0;
        
        while (index < size) {
            line = (String)data.elementAt(index);
            index++;
            
            valueData = null;
            type = null;
            valuename = null;
            String stringData = null;
            
            boolean stopIterating = false;
            
            if (line.startsWith(NAME_DELIM)) { 
                
                // !name=ProxyEnable
                // !type=REG_DWORD
                // --remove value prefix
                
                valuename = line.substring(NAME_DELIM.length()).trim();
                
                // The next line should be the type
                if (index < size) {
                    line = (String)data.elementAt(index);
                    index++;
                    
                    if (line.startsWith(TYPE_DELIM)) { 
                        type = line.substring(TYPE_DELIM.length()).trim();
                    } else {
                        throw new RegistryException("HCVWU0006E",
                                "win.utils.WinRegistryMessages",
                                "Incorrect data was encountered by the {0} executable file while parsing the type delimiter: {1}.",
                                new Object[] {scriptName, line});
                    }
                        
                } else {
                    // There are no more elements, 
                    // which means that a type delimeter has not been found.
                    throw new RegistryException("HCVWU0007E",
                            "win.utils.WinRegistryMessages",
                            "Type was missing for the value {0} in the key {1}.",
                            new Object[] {valuename, keyName});
                }
                
                // If we have reached this point, we should now
                // continue to obtain the data of the registry value.
                
                while (index < size && (! stopIterating)) {
                    line = (String)data.elementAt(index);
                    
                    // While reading the data, it is possible that 
                    // we will reach the next value
                    // This will occur either when we encounter a new
                    // name in the input data or when we have reached
                    // the end of the input data.
                    
                    // First is to see if this is a value name
                    if (line.startsWith(NAME_DELIM)) {
                        // If we have found the start of a new value, 
                        // we leave this inner loop without consuming the line
                        // so that the outer loop processes it next.
                        
                        stopIterating = true;
                    }
                    else {  
                        // If the line does not start with the value data delimiter,
                        // it means that we have not reached the end of the string data
                        // for the current value. If we do encounter the data delimeter,
                        // we will also obtain the rest of the string data.
                        
                        if (line.startsWith(VALUE_DELIM)) {
                            // If we encounter the value delimeter, we will 
                            // first strip it and assign all remaining bytes as the data.
                            // We trim the line to remove the leading and trailing white spaces.
                            try {
                                // When the line is exactly "!value=", this substring is empty, not
                                // out of bounds. The catch below only guards against a shorter
                                // line, and startsWith already rules that out.
                                stringData = line.substring(VALUE_DELIM.length()).trim();
                            } catch (IndexOutOfBoundsException e) {
                                stringData = "";
                            }
                            
                        }
                        else {
                            // If the current line does not contain the 
                            // value data delimeter, we can assume 
                            // that the current line is part of the string
                            // data of this registry value.
                            
                            // If more than one value data line is present, we have to append each one 
                            // to the string representation of the value. In order to improve
                            // data readability, we append a new line delimeter between each chunk
                            // of string data.
                            stringData = stringData + "\n" + line;
                        }
                        // Only data lines advance the index. A line that starts a new name stays
                        // in place for the outer loop.
                        index++;
                    }
                    
                }
                
                /* 
                 * If the stringData variable is still equal to null, raise an error 
                 */ 
                if (stringData == null) {
                    throw new RegistryException("HCVWU0008E",
                            "win.utils.WinRegistryMessages",
                            "Value was missing for the {0} value in the key {1}.",
                            new Object[] {valuename, keyName});
                }
                
                
                /*
                 * At this point, have encountered the next value or
                 * or have reaches the end of the data.
                 * We can now construct a String array to hold
                 * all of the data of the current registry value.
                 */
                valueData = new String[3];
                       
                valueData[0] = valuename;
                valueData[1] = type;
                valueData[2] = stringData;
                
                /*
                 * Add the value to the values hash table using the lowercase equivalent 
                 * of the value name to make the hash table non-case-sensitive.
                 */
                values.put(valuename.toLowerCase(), valueData);
            }
            
            else { 
                // We have not encountered a value delimiter.
                // Check if the line corresponds to the 
                // situation when the executable encounters a 
                // registry key for which it does not have adequate permissions.
                if (line.startsWith(ERROR_DELIM) && (line.indexOf("Access is denied") > -1)) {
                    valueData = new String[3];
                           
                    valueData[0] = "";
                    valueData[1] = "ACCESS_DENIED";
                    valueData[2] = "";
                    
                    /*
                     * Add the entry to the values hash table under the lowercase key name,
                     * as every lookup lowercases the name it is given.
                     */
                    values.put(keyName.toLowerCase(), valueData);
                }
                else {
                    throw new RegistryException("HCVWU0005E",
                            "win.utils.WinRegistryMessages",
                            "Incorrect data was encountered by the {0} executable file while parsing the key name delimiter: {1}.",
                            new Object[] {scriptName, line});
                }
            }
            
        } // iterate through each entry in the vector 
        
    } // populateValueData


    
    /**
     * This method parses the error message that was returned from the native-code executables
     * of the registry collector. 
     * @param  message  The text message to be parsed.
     * 
     * @return A new instance of the exception class named in the message, or null 
     *         if the error message could not be parsed or the exception could not be created.
     */
    private RegistryException parseNativeCodeMessage(String message) {

        String excpClassDelim1 = "<excpClass>";
        String excpClassDelim2 = "</excpClass>";

        int startOfKeyNameDelim = 0;
        int endOfKeyNameDelim = 0;
        int startOfFragmentDelim = 0;
        int endOfFragmentDelim = 0;
        int counter = 0;

        String excpClassName = "";    // Default value
        int startOfExceptionDelimiter = message.indexOf(excpClassDelim1);

        /*
         * If the exception delimiter string cannot be located in the error
         * message, return null.
         */
        if (startOfExceptionDelimiter == -1) {
            return(null);
        } else {
            /*
             * Increase this pointer by the length of the delimiter to locate the
             * exact beginning of the exception class name
             */
            startOfExceptionDelimiter = startOfExceptionDelimiter + excpClassDelim1.length();

            endOfKeyNameDelim = message.indexOf(excpClassDelim2, startOfExceptionDelimiter);

            if (endOfKeyNameDelim != -1) {
                /*
                 * Load the exception class name into a variable.
                 */
                excpClassName = message.substring(startOfExceptionDelimiter, endOfKeyNameDelim);
            } else {
                /*
                 * The string '<excpClass>' was found but not its ending
                 * delimiter. Return null.
                 */
                return(null);
            }
        }

        String keyNameDelim1 = "<msgKey>";    
        String keyNameDelim2 = "</msgKey>";

        String msgKeyName = null;
        startOfKeyNameDelim = message.indexOf(keyNameDelim1);

        if (startOfKeyNameDelim == -1) {
            return(null);
        } else {
            startOfKeyNameDelim = startOfKeyNameDelim + keyNameDelim1.length();
            endOfKeyNameDelim = message.indexOf(keyNameDelim2, startOfKeyNameDelim);
            if (endOfKeyNameDelim != -1) {
                msgKeyName = message.substring(startOfKeyNameDelim, endOfKeyNameDelim);
            } else {
                /*
                 * The string '<msgKey>' was found but not its ending
                 * delimiter. Return null.
                 */
                return(null);
            }
        }

        String fileKeyDelim1 = "<msgFile>";   
        String fileKeyDelim2 = "</msgFile>";

        String fileKeyName = null;
        startOfKeyNameDelim = message.indexOf(fileKeyDelim1);

        if (startOfKeyNameDelim == -1) {
            return(null);
        } else {
            startOfKeyNameDelim = startOfKeyNameDelim + fileKeyDelim1.length();
            endOfKeyNameDelim = message.indexOf(fileKeyDelim2, startOfKeyNameDelim);
            if (endOfKeyNameDelim != -1) {
                fileKeyName = message.substring(startOfKeyNameDelim, endOfKeyNameDelim);
            } else {
                /*
                 * The string '<msgFile>' was found but not its ending
                 * delimiter. Return null.
                 */
                return(null);
            }
        }

        String defMsgDelim1 = "<defMsg>";
        String defMsgDelim2 = "</defMsg>";

        String defMsgText = null;
        startOfKeyNameDelim = message.indexOf(defMsgDelim1);

        if (startOfKeyNameDelim == -1) {
            return(null);
        } else {
            startOfKeyNameDelim = startOfKeyNameDelim + defMsgDelim1.length();
            endOfKeyNameDelim = message.indexOf(defMsgDelim2, startOfKeyNameDelim);
            if (endOfKeyNameDelim != -1) {
                defMsgText = message.substring(startOfKeyNameDelim, endOfKeyNameDelim);
            } else {
                /*
                 * The string '<defMsg>' was found but not its ending
                 * delimiter. Return null.
                 */
                return(null);
            }
        }

        String msgFragmentDelim1 = "<parm>";    
        String msgFragmentDelim2 = "</parm>";

        Vector dataList = new Vector();
        String data = null;
        
        startOfFragmentDelim = 0;
        endOfFragmentDelim = 0;

        startOfFragmentDelim = message.indexOf(msgFragmentDelim1, endOfFragmentDelim);

        while (startOfFragmentDelim != -1) {
            /*
             * The starting delimiter string has been found.
             * Proceed to locate the closing delimiter string.
             */
            startOfFragmentDelim = startOfFragmentDelim + msgFragmentDelim1.length();

            endOfFragmentDelim = message.indexOf(msgFragmentDelim2, startOfFragmentDelim);

            /*
             * If the current string fragment is between the current
             * starting delimiter and the corresponding ending delimiter,
             * add the fragment to the vector.
             */
            if ((startOfFragmentDelim < endOfFragmentDelim)) {
                data = message.substring(startOfFragmentDelim, endOfFragmentDelim);

                // Note that the string fragment is added to the vector only if it is not empty
                dataList.addElement(data);
                counter++;

                /*
                 * Reset the starting pointer to the location after the closing
                 * delimeter
                 */
                startOfFragmentDelim = endOfFragmentDelim + msgFragmentDelim2.length();
            } else {
                // Exit this loop prematurely
                break;
            }

            /*
             * Locate the next occurrence of the starting message fragment
             * delimiter.
             */
            startOfFragmentDelim = message.indexOf(msgFragmentDelim1, startOfFragmentDelim);
        }

        
        Object[] msgData = dataList.toArray();
        RegistryException re = null;
        
        try {
            // With no parameters the three-argument constructor is used. For example, two <parm>
            // values "K" and "5" give msgData {"K","5"} and the four-argument constructor.
            if (counter > 0) {
                re = (RegistryException)Class.forName(excpClassName).getConstructor(
                        msgKeyName.getClass(),
                        fileKeyName.getClass(),
                        defMsgText.getClass(),
                        msgData.getClass()).newInstance(
                                msgKeyName,
                                fileKeyName,
                                defMsgText,
                                msgData);
            }
            else {
                re = (RegistryException)Class.forName(excpClassName).getConstructor(
                        msgKeyName.getClass(),
                        fileKeyName.getClass(),
                        defMsgText.getClass()).newInstance(
                                msgKeyName,
                                fileKeyName,
                                defMsgText);
            }
        }

        catch(Exception ex) {
            /*
             * If this exception occured, it means that the
             * exception class could not be found, accessed
             * or instantiated. In all cases, null is returned.
             */
            re = null;
        }

        return(re);
    }

    
    /**
     * Obtains the class name of the registry key.
     */
    public String getClassName() throws NoSuchKeyException, RegistryException {
        // A null result caches nothing. If the executable succeeds with no output, keyClassName
        // stays null, and every call runs it again.
        if (keyClassName == null) {
            populateClassName();
        }
        
        return keyClassName;
    }

    
    /** 
     * Runs the GetRegistryKeyClassName executable and stores the class name
     * of the registry key.
     */
    private void populateClassName() throws NoSuchKeyException, RegistryException {
        String keyClassNameCommand = null;
        Process keyClassNameProcess = null;
        InputStream keyClassNameInputStream = null;
        BufferedReader keyClassNameStdError = null;
        BufferedReader keyClassNameReader = null;
        String line = null;
        Vector data = new Vector();
        
        try {
            
            keyClassNameCommand = ".\\scripts\\" + collectorName + "\\" + 
                                  CLASS_NAME_EXECUTABLE + " " + topLevelKeyName;
            if (subLevelKeyName != null) {
                keyClassNameCommand = keyClassNameCommand + " \"" + subLevelKeyName + "\"";
            }
            
            keyClassNameProcess = Runtime.getRuntime().exec(keyClassNameCommand);
            
            // get a buffered reader for the stdout stream
            keyClassNameInputStream = keyClassNameProcess.getInputStream();
            keyClassNameReader = new BufferedReader(new InputStreamReader(keyClassNameInputStream, "Unicode"));
            // The byte-order mark is discarded here. Otherwise the first line fails the
            // KEY_CLASS_NAME_DELIM check and raises HCVWU0012E.
            keyClassNameReader.read();    // skip the two bytes
            
            /* now read lines from stdout of the process */
            while ((line = keyClassNameReader.readLine()) != null) {
                data.addElement(line);
            }
            
            /*
             * Obtain the status code from the process. 
             * This call will block until the process has completed.
             */
            
            int code = keyClassNameProcess.waitFor();
            
            if (code == 0) {
                // The process has successfully completed
                String line2 = null;
                
                // Proceed to analyze the data
                
                for (int ctr = 0; ctr < data.size(); ctr++) {
                    line2 = (String)data.elementAt(ctr);
                    
                    if (! line2.startsWith(KEY_CLASS_NAME_DELIM)) {
                        // The entry must start with the key class name delimeter
                        throw new RegistryException("HCVWU0012E",
                                "win.utils.WinRegistryMessages",
                                "Incorrect data encountered by the {0} executable file while parsing the key class name delimiter: {1}.",
                                new Object[] {CLASS_NAME_EXECUTABLE, line2});
                    }
                
                    keyClassName = line2.substring(KEY_CLASS_NAME_DELIM.length()).trim();
                }
                
                return;
            } 
            else {
                // The process has not successully completed.
                
                // Note that error occurred while setting stdout to binary mode
                if (code == ERROR_SET_MODE) {
                    throw new RegistryException("HCVHC0016E",
                            "com.ibm.jac.msg.CollectorMessages",
                            "An error occurred while setting the {0} to binary mode in the following executable file: {1}.",
                            new Object[] {"STDOUT", CLASS_NAME_EXECUTABLE});
                }
                
                // Note that not enough memory was available for the 
                // exe file to complete its work
                if (code == INSUFFICIENT_MEMORY_ERROR) {
                    throw new RegistryException("HCVHC0025E",  
                            "com.ibm.jac.msg.CollectorMessages",
                            "A memory allocation error occurred in the {0} executable file.",
                            new Object[] {CLASS_NAME_EXECUTABLE});
                }

                if (code == KEY_NOT_FOUND) {
                    String errorMesssage = null;
                    
                    if (! data.isEmpty()) {
                        errorMesssage = (String)data.lastElement();
                        
                        RegistryException re = null;
                        
                        // The same unchecked "!error=" prefix cut is done as in populateValues. A
                        // short line ends as HCVWU0003E.
                        errorMesssage = errorMesssage.substring(ERROR_DELIM.length());
                        re = parseNativeCodeMessage(errorMesssage);
                        
                        if (re != null) {
                            throw re;
                        }
                    }
                    
                    // If we have reached this point, it means that we are unable to 
                    // to parse the error message returned by the executable.
                    // It could be just a simple error message from an operating system call.
                    
                    // Note that the Windows registry key does not exist
                    throw new NoSuchKeyException("HCVWU0000E",
                            "win.utils.WinRegistryMessages",
                            "The registry key {0} was not found in the Windows registry.",
                            new Object[] {keyName});
                }
                else {
                    String errorMesssage = null;
                    
                    if (! data.isEmpty()) {
                        errorMesssage = (String)data.lastElement();
                        if (errorMesssage.startsWith(ERROR_DELIM)) {
                            errorMesssage = errorMesssage.substring(ERROR_DELIM.length());
                            
                            RegistryException re = null;
                            re = parseNativeCodeMessage(errorMesssage);
                            if (re != null) {
                               throw re;
                            }

                            // If we have reached this point, it means that we are unable to 
                            // to parse the error message returned by the executable.
                            // It could be just a simple error message from an operating system call.
                            throw new RegistryException("HCVWU0004E",
                                    "win.utils.WinRegistryMessages",
                                    "The executable file {0} returned the following error: {1}.",
                                    new Object[] {CLASS_NAME_EXECUTABLE, errorMesssage});
                        }
                    } 
                    
                    // Since the error message was not found, throw
                    // a RegistryException with its message ID set to
                    // "HCVWU0003E".
                    
                    throw new RegistryException("HCVWU0003E",
                            "win.utils.WinRegistryMessages",
                            "An error occurred while running the {0} executable file.",
                            new Object[] {CLASS_NAME_EXECUTABLE});
                }
                
            }
        }
        
        catch (RegistryException re) {
            throw(re);
        }
        
        catch (Exception ex) {
            throw new RegistryException("HCVWU0003E",
                    "win.utils.WinRegistryMessages",
                    "An error occurred while running the {0} executable file.",
                    new Object[] {CLASS_NAME_EXECUTABLE});
        }
        
        finally {
            try {
                // This is the same stderr drain as above. A null process throws
                // NullPointerException here, and it is ignored.
                InputStream stdeStream = keyClassNameProcess.getErrorStream();
                keyClassNameStdError = new BufferedReader(new InputStreamReader(stdeStream));
                while ((line = keyClassNameStdError.readLine()) !=null) {
                }
            }
            catch (Exception ex) {
            }
            
            try {
                if (keyClassNameReader != null) keyClassNameReader.close();
                keyClassNameReader = null;
            }
            catch (Exception ex) {
            } //try
            
            try {
                if (keyClassNameStdError != null) keyClassNameStdError.close();
                keyClassNameStdError = null;
            }
            catch (Exception ex) {
            } //try
            
            if (keyClassNameProcess != null) {
                keyClassNameProcess.destroy();
            }
        } //finally
    }

} //end RegistryKey
