package com.ralvavex.rajputvideostatus2018.Utils;

/**
 * One app of the more apps feed: its name, icon address and store package id, in the order of
 * the feed's fields.
 */
public class rajsongappdatapojo {

    String name, icon, pckgid;

    public rajsongappdatapojo(String name, String icon, String pckgid) {
        this.name = name;
        this.icon = icon;
        this.pckgid = pckgid;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getPckgid() {
        return pckgid;
    }
}
