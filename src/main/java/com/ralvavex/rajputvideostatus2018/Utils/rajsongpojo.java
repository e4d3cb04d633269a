package com.ralvavex.rajputvideostatus2018.Utils;

/**
 * One entry of a video list: its title, upload time, link (the video id), thumbnail image and
 * whether it is locked behind a rewarded video.
 */
public class rajsongpojo {

    String title, time, link, image;
    boolean flag;

    public rajsongpojo(String title, String time, String link, String image, boolean flag) {
        this.title = title;
        this.time = time;
        this.link = link;
        this.image = image;
        this.flag = flag;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getLink() {
        return link;
    }

    public String getImage() {
        return image;
    }

    public boolean isFlag() {
        return flag;
    }
}
