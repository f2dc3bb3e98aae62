/*
 * Stand-in for the compliance client's collector base class, which is not part of this project.
 * It is written from the calls that the collector makes: it keeps the parameter values that the
 * host sets, writes trace messages to stderr and builds error messages.
 */
package com.ibm.jac;

import com.ibm.log.Level;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

public abstract class CollectorV2 {

    // <parameter name, Vector of String values>
    private Hashtable parameterValues = new Hashtable();

    public abstract String getDescription();

    public abstract String[] getCompatibleOS();

    public abstract Vector getParameters();

    public abstract CollectorTable[] getTables();

    public abstract int getReleaseNumber();

    public abstract Message[] executeV2();

    /** Adds one value to a parameter; the host calls it before executeV2. */
    public void addParameterValue(String name, String value) {
        Vector values = (Vector)parameterValues.get(name);
        if (values == null) {
            values = new Vector();
            parameterValues.put(name, values);
        }
        values.addElement(value);
    }

    /** Returns the values set for the parameter, an empty Vector when none. */
    public Vector getParameterValues(String name) {
        Vector values = (Vector)parameterValues.get(name);
        if (values == null) {
            return new Vector();
        }
        return values;
    }

    /* Trace points: the stand-in keeps no method trace. */
    protected void entry(Object collector, String methodName) {
    }

    protected void exit(Object collector, String methodName) {
    }

    protected void entryExit(Object collector, String methodName) {
    }

    protected void traceMessage(Level level, String collectorName, String messageID,
                                String catalog, String text, Object[] inserts) {
        System.err.println(level + " " + collectorName + " " + messageID + ": "
                + MessageFormat.format(text, inserts));
    }

    /** Returns a message named by the message ID, with the formatted text as its one row. */
    protected Message errorMessage(String messageID, String catalog, String text, Object[] inserts) {
        Message message = new Message(messageID);
        message.getDataVector().addElement(new String[] {MessageFormat.format(text, inserts)});
        return message;
    }

    /** A table that the collector fills: its name and its columns in order. */
    public static class CollectorTable {

        private String name;
        private Vector columns = new Vector();

        public CollectorTable(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void addColumn(Column column) {
            columns.addElement(column);
        }

        public Vector getColumns() {
            return columns;
        }

        /** A column; its SQL type and size are the client's, which creates no table here. */
        public static class Column {

            private String name;

            public Column(String name, int type, int size) {
                this.name = name;
            }

            public String getName() {
                return name;
            }
        }
    }
}
