/*
 * Holds one tutorial video entry: a string resource id for its title and the link to open. Note
 * that the constructor takes the title id first and the link second.
 */
package com.evririo.android.mlm.settings.help.video;

public class VideoLink {

    private String link;
    private int titleResId;

    public VideoLink(int title, String link) {
        this.link = link;
        this.titleResId = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public void setTitleResId(int title) {
        this.titleResId = title;
    }
}
