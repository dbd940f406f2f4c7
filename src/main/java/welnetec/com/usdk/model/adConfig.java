package welnetec.com.usdk.model;

/**
 * The ad server's answer for a default screen; a video carries its VAST URL in vast_xml.
 */
public class adConfig {
    private String type_ads;
    private int time_show;
    private String banner_url;
    private String vast_xml;
    private boolean issetItem;
    private boolean sound;

    public String getType_ads() {
        return type_ads;
    }

    public int getTime_show() {
        return time_show;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public String getVast_xml() {
        return vast_xml;
    }

    public boolean getIssetItem() {
        return issetItem;
    }

    public boolean getSound() {
        return sound;
    }
}
