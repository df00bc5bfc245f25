package com.TELLAVIA.firebase;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one link value. The no-argument constructor lets Firebase map a snapshot onto it.
 */
public class ShukhAboutUs
{

    private String link;

    public ShukhAboutUs()
    {
    }

    public ShukhAboutUs(String link) {
        this.link = link;

    }

    public Map<String, Object> toMap() {
        HashMap<String, Object> aboutNode = new HashMap<>();
        aboutNode.put("link", link);

        return aboutNode;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

}
