/*
 * Stand-in for the compliance client's part in a collector's run, which is not part of this
 * project. Run in the client's working folder as
 *   CollectorHost COLLECTOR_JAR [NAME=VALUE ...]
 * it loads win.any.MBSACheckV2 from COLLECTOR_JAR through a CollectorClassLoader, sets the
 * parameter values (a name may repeat), prints what the collector describes, runs executeV2 and
 * prints each returned message: its name, then each row with its fields separated by tabs.
 */
package com.ibm.jac.client;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.File;
import java.net.URL;
import java.util.Vector;

public class CollectorHost {

    private static final String COLLECTOR_CLASS_NAME = "win.any.MBSACheckV2";

    public static void main(String[] args) throws Exception {
        CollectorClassLoader loader = new CollectorClassLoader(COLLECTOR_CLASS_NAME,
                new URL[] {new File(args[0]).toURI().toURL()}, CollectorHost.class.getClassLoader());
        CollectorV2 collector = (CollectorV2)loader.loadClass(COLLECTOR_CLASS_NAME).newInstance();

        for (int i = 1; i < args.length; i++) {
            int equals = args[i].indexOf('=');
            collector.addParameterValue(args[i].substring(0, equals), args[i].substring(equals + 1));
        }

        System.out.println(collector.getDescription());
        System.out.println("Compatible OS: " + join(collector.getCompatibleOS(), ", "));
        System.out.println("Parameters: " + join(collector.getParameters().toArray(), ", "));
        System.out.println("Release number: " + collector.getReleaseNumber());
        CollectorV2.CollectorTable[] tables = collector.getTables();
        for (int i = 0; i < tables.length; i++) {
            Vector columns = tables[i].getColumns();
            String[] names = new String[columns.size()];
            for (int j = 0; j < names.length; j++) {
                names[j] = ((CollectorV2.CollectorTable.Column)columns.elementAt(j)).getName();
            }
            System.out.println("Table " + tables[i].getName() + ": " + join(names, ", "));
        }

        Message[] messages = collector.executeV2();
        for (int i = 0; i < messages.length; i++) {
            System.out.println("Message " + messages[i].getName());
            Vector rows = messages[i].getDataVector();
            for (int j = 0; j < rows.size(); j++) {
                System.out.println(join((Object[])rows.elementAt(j), "\t"));
            }
        }
    }

    private static String join(Object[] fields, String separator) {
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                line.append(separator);
            }
            line.append(fields[i]);
        }
        return line.toString();
    }
}
