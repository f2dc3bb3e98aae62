/*
 * Stand-in for the compliance client's class loader, which loads one collector's jar and tells
 * the collector's classes whose they are. The client is not part of this project.
 */
package com.ibm.jac.client;

import java.net.URL;
import java.net.URLClassLoader;

public class CollectorClassLoader extends URLClassLoader {

    private String collectorClassName;

    public CollectorClassLoader(String collectorClassName, URL[] urls, ClassLoader parent) {
        super(urls, parent);
        this.collectorClassName = collectorClassName;
    }

    public String getCollectorClassName() {
        return collectorClassName;
    }
}
