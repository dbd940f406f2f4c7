/*
 * A mutable holder for a preroll video ad. Gson fills it from the api/preroll answer, and the
 * setters let code change each field afterwards.
 */
package welnetec.com.usdk.model;

/**
 * A preroll video ad: vast_xml is the URL of its VAST document.
 */
public class adVideoPreroll {
    private int time_show;
    private boolean sound;
    private String vast_xml;
    private boolean issetItem;

    public int getTime_show() {
        return time_show;
    }

    public void setTime_show(int time_show) {
        this.time_show = time_show;
    }

    public boolean getSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public String getVast_xml() {
        return vast_xml;
    }

    public void setVast_xml(String vast_xml) {
        this.vast_xml = vast_xml;
    }

    public boolean getIssetItem() {
        return issetItem;
    }

    public void setIssetItem(boolean issetItem) {
        this.issetItem = issetItem;
    }
}
