/*
 * A mutable holder for one default screen ad whose setters let it be filled field by field.
 * AdService shows it as a banner when type_ads is "banner" and as a video when it is "video". Any
 * other type shows nothing.
 */
package welnetec.com.usdk.model;

/**
 * A default screen ad as getAdConfig hands it on; for a video, banner_url holds the VAST URL.
 */
public class adDefaultScreen {
    private String type_ads;
    /**
     * Seconds a banner stays visible before it is hidden.
     */
    private int time_show;
    private String banner_url;
    private boolean issetItem;
    private boolean sound;

    public String getType_ads() {
        return type_ads;
    }

    public void setType_ads(String type_ads) {
        this.type_ads = type_ads;
    }

    public int getTime_show() {
        return time_show;
    }

    public void setTime_show(int time_show) {
        this.time_show = time_show;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public void setBanner_url(String banner_url) {
        this.banner_url = banner_url;
    }

    public boolean getIssetItem() {
        return issetItem;
    }

    public void setIssetItem(boolean issetItem) {
        this.issetItem = issetItem;
    }

    public boolean getSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }
}
