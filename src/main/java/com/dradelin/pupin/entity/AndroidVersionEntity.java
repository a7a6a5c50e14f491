/*
 * Holds an update's download URL, title and description; with no setters or constructor, it is
 * filled only by reflective JSON parsing.
 */
package com.dradelin.pupin.entity;

public class AndroidVersionEntity {

    private String versionUrl;
    private String versionTitle;
    private String versionDesc;

    public String getVersionUrl() {
        return versionUrl;
    }

    public String getVersionTitle() {
        return versionTitle;
    }

    public String getVersionDesc() {
        return versionDesc;
    }
}
