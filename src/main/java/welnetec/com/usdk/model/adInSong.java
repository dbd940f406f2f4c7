package welnetec.com.usdk.model;

/**
 * An in-song banner as the ad server answers it; time_show is in seconds.
 */
public class adInSong {
    private String type_ads;
    private String banner_url;
    private int time_show;

    public String getType_ads() {
        return type_ads;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public int getTime_show() {
        return time_show;
    }
}
