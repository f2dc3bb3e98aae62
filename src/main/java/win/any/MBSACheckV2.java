/*
 * Runs the mbsacli.exe scanner against a catalog file in the scripts folder and turns its
 * tab-separated report into rows of one table, SEC_MBSACHKV2. executeV2 first adds a header row
 * built from getTables. It then picks the executable from the MBSALocation parameter or the
 * default path, falling back to the scripts folder and then a registry value, and checks that the
 * catalog exists. It runs the scanner, drains its error stream on a StreamGobbler thread and
 * passes each output line through parse, keeping only lines with exactly five fields after the
 * first. A failure returns one error message instead of the table, and no findings give one row of
 * "Complied" values.
 */
package win.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;
import com.ibm.log.Level;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Types;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import win.utils.RegistryException;
import win.utils.RegistryKey;
import win.utils.StreamGobbler;

public class MBSACheckV2 extends CollectorV2 {

    private static final String CLASS_NAME = "win.any.MBSACheckV2";

    public static final String COPYRIGHT =
            "Licensed Materials - Property of Acme Vendor\n" +
            "\n" +
            "Copyright Acme Vendor 2003 2004 All Rights Reserved\n" +
            "\n" +
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
            "restricted by GSA ADP Schedule Contract with Acme Vendor.\n";

    /**
     * Holds the runtime class name, so a subclass reports its own name in every trace and error
     * message.
     */
    private final String COLLECTOR_NAME = getClass().getName();

    public static final String DESCRIPTION =
            "Description: Windows MBSA checking";

    public static final int RELEASE = 1;

   // begin-method-handlers
    private static final String EXECUTE_METHOD_NAME = "executeV2()";

   // begin-common-messages
    private static final String COMMON_MESSAGE_CATALOG =
            "com.ibm.jac.msg.CollectorMessages";
    // end-common-messages

   // end-method-handlers

    private static final String OS_WINDOWS = "Windows";

    public static final String[] COMPATIBLE_OS = new String[] {
        OS_WINDOWS,
    };

    // Collector Parameter information

    private static final String[] PARAMETERS = {
        "MBSALocation",
    };

    /**
     * TABLENAME and TABLE_DEFINITION are parallel: index i of one names the table whose columns
     * sit at index i of the other, and getTables and executeV2 both rely on equal lengths.
     */
    public static final String[] TABLENAME = new String[] {
        "SEC_MBSACHKV2",
    };

    /**
     * Column order here sets the order of every row executeV2 adds, including its header row; the
     * scanner's fourth and fifth fields are swapped to fit STATUS before DESCRIPTION.
     */
    private static final CollectorTable.Column[][] TABLE_DEFINITION = new CollectorTable.Column[][] {
        new CollectorTable.Column[] {
            new CollectorTable.Column("PRODUCT", Types.VARCHAR, 80),
            new CollectorTable.Column("VENDOR_ID", Types.VARCHAR, 20),
			new CollectorTable.Column("HOTFIX_ID", Types.VARCHAR, 20),
			new CollectorTable.Column("STATUS", Types.VARCHAR, 20),
            new CollectorTable.Column("DESCRIPTION", Types.VARCHAR, 255),
        },
    };

    public MBSACheckV2() {
        super();
        //constructor of MBSACheckV2
        //      The method  will perform the following actions:
        //        1) Call entryExit.
        //      No parameters are passed to this method.
        //      No values are returned from this method.

        entryExit(this, "MBSACheckV2");
    }

    /*getCompatibleOS()*/
    public String[] getCompatibleOS() {
        /*
         getCompatibleOS
           The method getCompatibleOS will perform the following actions:
             1) Call entryExit
             No parameters are passed to this method.
             String[] COMPATIBLE_OS is returned from this method.
         */
        entryExit(this, "getCompatibleOS");
        return COMPATIBLE_OS;
    }

    /**
     * Builds fresh CollectorTable objects on each call; executeV2 reads the column names from them
     * to form the header row.
     */
    public CollectorTable[] getTables() {
        entry(this, "getTables");
        CollectorTable[] tables = new CollectorTable[TABLENAME.length];
        for (int i = 0; i < TABLENAME.length; i++) {
            tables[i] = new CollectorTable(TABLENAME[i]);
            for (int j = 0; j < TABLE_DEFINITION[i].length; j++) {
                tables[i].addColumn(TABLE_DEFINITION[i][j]);
            }
        }
        exit(this, "getTables");
        return tables;
    }

    /**
     * Returns a new Vector on each call, so callers may change it without touching PARAMETERS.
     */
    public Vector getParameters() {
        // collector parameters
        entry(this, "getParameters");
        Vector result = new Vector();
        result.addAll(Arrays.asList(PARAMETERS));
        exit(this, "getParameters");
        return result;
    }

    /**
     * Falls back to RELEASE when the resource is missing, unreadable or has no LastDataUpdate=
     * line; otherwise the last such line decides the result.
     */
    public int getReleaseNumber() {
        entry(this, "getReleaseNumber");
        int iReturn = RELEASE;
        try {
            InputStream cabIS = getClass().getClassLoader().getResourceAsStream("mssecure.xml");

            // getResourceAsStream gives null rather than throwing when mssecure.xml is not on the
            // classpath, so this case is traced apart from the IOException one.
            if (cabIS == null) {
                traceMessage(Level.FATAL, COLLECTOR_NAME, "HCVHC0000E",
                    COMMON_MESSAGE_CATALOG,
                    "The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}",
                    new Object[] {
                        COLLECTOR_NAME,
                        "getReleaseNumber",
                        "IOException mssecure.xml"
                    }
                );
                exit(this, "getReleaseNumber");
                return iReturn;
            }

            InputStreamReader inputStreamReader = new InputStreamReader(cabIS);
            BufferedReader    reader = new BufferedReader(inputStreamReader);

            int dateStart = 0;
            String oneLine;
            while ((oneLine = reader.readLine()) != null) {

                int datePos = 0;

                if ((datePos = oneLine.lastIndexOf("LastDataUpdate=")) != -1) {
                    // Skips the 15-character key plus one more character, then takes the next ten
                    // characters, so the line must hold at least that many characters past the
                    // key.
                    String temp1 = oneLine.substring(datePos+16, datePos+26);
                    int     i = 0;
                    String temp = "";
                    // Keeps only digits, so separators vanish: the ten characters "12-34-5678"
                    // give "12345678", and the method returns 12345679.
                    while ( i < temp1.length() ) {
                        char achar = temp1.charAt(i++);
                        if (Character.isDigit(achar)) {
                           temp = temp + achar;
                        }
                    }
                    iReturn = Integer.valueOf(temp).intValue() + 1;
                }
            }
            reader.close();

        } catch (IOException e) {
            traceMessage(Level.FATAL, COLLECTOR_NAME, "HCVHC0000E",
                COMMON_MESSAGE_CATALOG,
                "The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}",
                new Object[] {
                    COLLECTOR_NAME,
                    "getReleaseNumber",
                    e.getClass().getName()
                }
            );
            exit(this, "getReleaseNumber");
            return iReturn;
        }

        exit(this, "getReleaseNumber");

        return iReturn;
    }

    public String getDescription() {
        entryExit(this, "getDescription");
        return DESCRIPTION;
    }

    /**
     * Splits a tab-separated line and drops the first field, so n fields yield n-1 trimmed tokens,
     * and an empty or all-tab line yields none. StringTokenizer merges consecutive tabs, so empty
     * fields vanish and shift the later columns left.
     */
    private String[] parse(String strData) {
        entry(this, "parse(String)");
        String   delimiter = "\t";   // create a new tokenizer

        StringTokenizer st = new StringTokenizer(strData, delimiter);
        if (!st.hasMoreTokens()) {
            exit(this, "parse(String)");
            return new String[0];
        }
        String[] tokens = new String[st.countTokens()-1];

        int i=0;
        st.nextToken(); //skip the first column

        while( st.hasMoreTokens() ) {
            tokens[i++] = st.nextToken().trim();
        }
        exit(this, "parse(String)");
        return tokens;
    }

    // application
    static   String appName = "\\Program Files\\Microsoft Baseline Security Analyzer\\mbsacli.exe";

    /**
     * Relative path, resolved against the process working directory; the same scripts folder is
     * also the second place searched for mbsacli.exe.
     */
    final static String xmlName = "scripts\\win.any.MBSACheckV2\\mssecure.cab";

	/**
	 * The EventMessageFile value under this key must hold a full path ending in serversecure.dll;
	 * mbsacli.exe is then looked for in that same folder.
	 */
	final static String INSTALLER_KEY = "HKEY_LOCAL_MACHINE\\SYSTEM\\ControlSet001\\Services\\Eventlog\\Application\\MBSA";
	final static String MBSA_FILE = "EventMessageFile";
	final static String MBSA_FILENAME = "serversecure.dll";


    /**
     * Every early return calls exit first, so entry and exit stay paired in the trace on each
     * path.
     */
    public Message[] executeV2() {
        entry(this, "executeV2");

        // Each run starts from the default location, so no run inherits another run's location.
        String appName = MBSACheckV2.appName;
        Process child = null;
        BufferedReader br;
        String line = null;

        CollectorTable[] tables = getTables();
        Vector[]         colV   = new Vector[TABLENAME.length];
        Message[]        msg    = new Message[TABLENAME.length];

        // The first row of each message holds the column names, so scanner rows and the "Complied"
        // row always come after it.
        for (int i = 0; i < TABLENAME.length; i++) {
            msg[i] =  new Message(TABLENAME[i]);
            colV[i]= tables[i].getColumns();
            String[] temp = new String[colV[i].size()];
            for (int j = 0; j < colV[i].size(); j++) {
                temp[j] = ((CollectorTable.Column)colV[i].elementAt(j)).getName();
            }
            msg[i].getDataVector().addElement(temp);
        }
		
		// Allow users to specify the location of the MBSA executable.
		Vector userParams = getParameterValues("MBSALocation");
		
		// Only the first MBSALocation value counts, and a blank one keeps the default path; the
		// value is joined to mbsacli.exe, so it names a folder, not the file.
		if(!userParams.isEmpty())
		{
			String tmpLocation = ((String)userParams.elementAt(0)).trim();
			if(tmpLocation != null && !tmpLocation.equals(""))
			{
				appName = tmpLocation + "\\mbsacli.exe";
			}
		}

        // check if application mbsacli.exe is in correct location
        File appf = new File(appName);
        // When the chosen path is missing, the scripts folder is tried next and then the registry;
        // a user-given folder without the executable is not reported but replaced.
        if ( !appf.exists() ) {
		// Try to find MBSA automatically: scripts directory, then the registry.
		    
            appName = "scripts\\win.any.MBSACheckV2\\mbsacli.exe";
            appf = new File(appName);
		
            if ( !appf.exists() )
            {
            	try {
            		String INSTALLED_NAME = null;
		
            		RegistryKey key = new RegistryKey(INSTALLER_KEY);
            		INSTALLED_NAME  = key.getStringValue(MBSA_FILE);
            		// Takes the directory that holds serversecure.dll. index-1 drops the backslash
            		// before the file name. A value without the DLL name fails the registry check.
            		int index = INSTALLED_NAME.indexOf(MBSA_FILENAME);
            		String MBSADIR = INSTALLED_NAME.substring(0,index-1);
		
            		appName = MBSADIR + "\\mbsacli.exe";
		    		
            		appf = new File(appName);
            		if ( !appf.exists() ) {
            			exit(this, "executeV2");
            			return new Message[]{errorMessage("HCVHC0000E",
								  COMMON_MESSAGE_CATALOG,
								  "The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}",
								  new Object[] {
								  COLLECTOR_NAME,
								  EXECUTE_METHOD_NAME,
								  "MBSA executable 'mbsacli.exe' was not found"
						  })
            			};
            		}
            	} catch (Exception re) {
            		// last resort default dir if registry check fails
            		appName = "\\Program Files\\Microsoft Baseline Security Analyzer\\mbsacli.exe";
	    		
            		// Any exception from the registry lookup or from slicing its value lands here,
            		// and the default path is checked once more before giving up.
            		appf = new File(appName);
            		if ( !appf.exists() ) {
            			exit(this, "executeV2");
            			return new Message[]{errorMessage("HCVHC0000E",
								  COMMON_MESSAGE_CATALOG,
								  "The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}",
								  new Object[] {
								  COLLECTOR_NAME,
								  EXECUTE_METHOD_NAME,
								  "MBSA Windows registry exception... 'mbsacli.exe' was not found"
						  })
            			};
            		}
            	}
            }           
        }

        // check if mssecure.cab xml file is existing in scripts
        File xmlf = new File(xmlName);
        // Checked only after an executable is found, so a missing scanner is reported before a
        // missing catalog.
        if ( !xmlf.exists() ) {
            exit(this, "executeV2");
            return new Message[]{errorMessage("HCVHC0000E",
                    COMMON_MESSAGE_CATALOG,
                    "The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}",
                    new Object[] {
                            COLLECTOR_NAME,
                            EXECUTE_METHOD_NAME,
                            "MBSA file '" + xmlName + "' does not exist"
                    })
            };
        }

        try {
            // Hands the scanner an absolute path, so the catalog is found however the scanner
            // resolves relative paths.
            String xmlPath = xmlf.getCanonicalPath();
            String[] cmd = {
                    appName, "/hf", "-v", "-nvc", "-o", "tab", "-s", "2", "-nosum", "-x", xmlPath
            };
            boolean bEmpty = true;
            // Passing an argument array runs the executable directly, so spaces in appName or
            // xmlPath need no quoting.
            child = Runtime.getRuntime().exec(cmd);
            // Drains the error stream on its own thread; an unread error pipe that fills up could
            // stall the scanner while this method waits on its output.
            StreamGobbler errorGobbler = new StreamGobbler(child.getErrorStream(), "Error");
            errorGobbler.start();

            br = new BufferedReader(new InputStreamReader (child.getInputStream()));

            line = null;
            while ( (line = br.readLine()) != null) {
                if (line.startsWith("Machine Name")) {              // header line of the output
                    continue;
                }
                else if (line.startsWith("Done")) {                 // last line of the output
                    break;
                }
                else {
                    String[] tokens = parse(line);
                    // parse drops the first field, so five tokens mean a six-field line; other
                    // lines, including ones whose empty fields the tokenizer merged away, are
                    // skipped.
                    if (tokens.length == 5) {            // only take valid data
                        String[] arrF = new String[5];
                        // Fields one to three fill PRODUCT, VENDOR_ID and HOTFIX_ID, then the
                        // fifth goes to STATUS and the fourth to DESCRIPTION; for
                        // "host\tP\tV\tH\tD\tS" the row is P, V, H, S, D.
                        arrF[0] = tokens[0].trim();
                        arrF[1] = tokens[1].trim();
                        arrF[2] = tokens[2].trim();
                        arrF[3] = tokens[4].trim();
                        arrF[4] = tokens[3].trim();
                        bEmpty = false;
                        msg[0].getDataVector().addElement(arrF);
                    }
                }
            }
            br.close();
            child.waitFor();
            // bEmpty stays true when no line had five fields, which also covers a scanner that
            // printed nothing; this return still passes through the finally block.
            if (bEmpty) {
                //  no findings: report a single compliant row
                String[] arrF = new String[5];
                arrF[0] = "Complied";
                arrF[1] = "Complied";
                arrF[2] = "Complied";
                arrF[3] = "Complied";
                arrF[4] = "Complied";
                msg[0].getDataVector().addElement(arrF);
                exit(this, "executeV2");
                return msg;
            }
        }

        catch (Exception e) {
            // Covers a failed exec, read errors, interruption while waiting and runtime errors
            // from parse; rows already collected are dropped.
            exit(this, "executeV2");
            return new Message[]{errorMessage("HCVHC0000E",
                                  COMMON_MESSAGE_CATALOG,
                                  "The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}",
                                  new Object[]{
                                          COLLECTOR_NAME,
                                          EXECUTE_METHOD_NAME,
                                          e.getClass().getName()
                                  })
            };
        }
        finally {
            // Runs on every exit after exec, including the compliant-row return, so the scanner is
            // told to end on each path.
            if (child != null) {
                child.destroy();
            }
        }
        exit(this, "executeV2");
        return msg;
    }
}
