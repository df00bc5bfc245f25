package com.TELLAVIA.firebase;

import java.util.HashMap;
import java.util.Map;

public class ShukhEventMember {
    /**
     * toMap writes it under "chatID", the name that reading a snapshot into this class takes from
     * getChatID and setChatID.
     */
    private String ChatID;
    private ShukheventChating shukheventChating;



    public ShukhEventMember() {
    }

    /**
     * The nested chat object is put in as an object, not as a map.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> usernode = new HashMap<>();
        usernode.put("chatID", ChatID);
        usernode.put("shukheventChating", shukheventChating);
        return usernode;
    }

    public String getChatID() {
        return ChatID;
    }

    public void setChatID(String chatID) {
        ChatID = chatID;
    }

    public ShukheventChating getShukheventChating() {
        return shukheventChating;
    }

    public void setShukheventChating(ShukheventChating shukheventChating) {
        this.shukheventChating = shukheventChating;
    }
}
