package com.TELLAVIA.firebase;

/**
 * One profile image of a user, stored under profileImagesNode/{pushKey}; uid is the owner's uid.
 */
public class ShukhUserImages
{
    private String uid;
    private String imageURL;

    /**
     * Firebase builds an instance from a snapshot through this no-argument constructor and the
     * public getters and setters.
     */
    public ShukhUserImages() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
}
