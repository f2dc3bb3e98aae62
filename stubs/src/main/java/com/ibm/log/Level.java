/*
 * Stand-in for the compliance client's trace level; the collector uses FATAL only.
 */
package com.ibm.log;

public class Level {

    public static final Level FATAL = new Level("FATAL");

    private String name;

    private Level(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
