/*
 * Supplies the fixed set of tutorial videos as VideoLink entries. Each VideoList instance builds
 * its own list of seven entries, kept in the order they are added below.
 */
package com.evririo.android.mlm.settings.help.video;

import com.evririo.android.mlm.R;

import java.util.ArrayList;
import java.util.List;

public class VideoList {

    /**
     * getVideoLinkList returns this same list object, so any change a caller makes to it shows up
     * in later calls on the same instance.
     */
    private List<VideoLink> videoLinkList = new ArrayList<VideoLink>() {{
        add(new VideoLink(R.string.video_tutorial_link_1, "https://youtu.be/xAFPIV-G7Q4"));
        add(new VideoLink(R.string.video_tutorial_link_2, "https://youtu.be/dzX1YEix5Qw"));
        add(new VideoLink(R.string.video_tutorial_link_3, "https://youtu.be/K4Lif_-CQtY"));
        add(new VideoLink(R.string.video_tutorial_link_4, "https://youtu.be/Jtq4FbfknKw"));
        add(new VideoLink(R.string.video_tutorial_link_5, "https://youtu.be/2KkXjKk1zUI"));
        add(new VideoLink(R.string.video_tutorial_link_6, "https://youtu.be/C84n6t1GwxU"));
        add(new VideoLink(R.string.video_tutorial_link_7, "https://youtu.be/slHm-pAbKls"));
    }};

    public VideoList() {
    }

    public List<VideoLink> getVideoLinkList() {
        return videoLinkList;
    }
}
