/*
 * A plain holder for a key, a string value and a long update time, with no accessors.
 */
package com.mivovio.sixin.model;

public class DbCache {

    private String key;
    private String value;
    private long updateTime;

    public DbCache() {

    }

}
