/*
 * Holds one ad candidate: a weight for random selection, the JavaScript tag markup to render, and
 * a name that AdDataList logs when this candidate is picked.
 */
package com.obdanex.cgatead;

public class AdData {
    int distRate;
    String jsTag;
    String tagName;

    public AdData() {

    }

    public AdData(int distRate, String jsTag, String tagName) {
        this.distRate = distRate;
        this.jsTag = jsTag;
        this.tagName = tagName;
    }

    public void setDistributionRate(int rate) {
        distRate = rate;
    }

    public void setJsTag(String tag) {
        jsTag = tag;
    }

    public int getDistributionRate() {
        return distRate;
    }

    public String getJsTag() {
        return jsTag;
    }

    public String getTagName(){
        return tagName;
    }
}
