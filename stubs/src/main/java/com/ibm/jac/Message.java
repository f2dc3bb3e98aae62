/*
 * Stand-in for the compliance client's message: the rows that a collector returns for one table.
 * The client is not part of this project.
 */
package com.ibm.jac;

import java.util.Vector;

public class Message {

    private String name;
    // String[] rows
    private Vector dataVector = new Vector();

    public Message(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Vector getDataVector() {
        return dataVector;
    }
}
