/*
 * Holds one guide step's text, set once in the constructor and read through getName.
 */
package com.bluetooth.scanner.finder.model;

/**
 * One step of a guide, shown as one row.
 */
public class WifiGuide {
    private String name;

    public WifiGuide(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
