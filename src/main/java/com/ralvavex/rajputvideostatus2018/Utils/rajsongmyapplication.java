/*
 * Keeps five identifier strings on the process-wide Application object, so any component that
 * reaches it through getApplicationContext can read what another component set. Each value stays
 * null until its setter runs, and nothing here saves them across process restarts.
 */
package com.ralvavex.rajputvideostatus2018.Utils;

import android.app.Application;

public class rajsongmyapplication extends Application{

String video_id,banner_id,app_id,intertitial_id,native_id;

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getBanner_id() {
        return banner_id;
    }

    public void setBanner_id(String banner_id) {
        this.banner_id = banner_id;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getIntertitial_id() {
        return intertitial_id;
    }

    public void setIntertitial_id(String intertitial_id) {
        this.intertitial_id = intertitial_id;
    }

    public String getNative_id() {
        return native_id;
    }

    public void setNative_id(String native_id) {
        this.native_id = native_id;
    }
}
