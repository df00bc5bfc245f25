package com.TELLAVIA.firebase;

import android.content.Context;
import android.widget.ImageView;

import com.TELLAVIA.utils.Constant;
import com.TELLAVIA.utils.SingleTonClass;
import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * User profile record. It is Serializable, so every field is carried through Java serialization.
 */
public class ShukhUser implements Serializable
{

    private String uid;
    private int age;
    private String firstName;
    /**
     * lastName and profileImage start as "" rather than null. Snapshots lacking those children,
     * and no-argument instances, keep "".
     */
    private String lastName = "";
    private int friendsCount;
    private int gender;
    private int imageCount;
    private String location;
    private String locationText;
    private int lookingFor;
    private int maxAge;
    private int maxDistance;
    private int minAge;
    private int minDistance;
    private String profileImage = "";

    private String about;

    /**
     * These timestamps are doubles here, while ShukFriend uses long for its timestamps.
     */
    private double createdAt;
    private double updatedAt;
    private int maritalStatus;
    private int reglious;
    private String dateOfBirth;
    private String emailId;
    private int religiousAppearance;
    private String height;
    private String profession;
    private String ethnicity;
    private String other;
    private int sharedInterestCount;
    private String g;

    private ArrayList<Double> l;


    public ShukhUser() {
    }

    /**
     * Arguments are assigned in the order shown. The list l is kept by reference.
     */
    public ShukhUser(String uid, int age, String firstName, String lastName, int friendsCount, int gender, int imageCount, String location, String locationText, int lookingFor, int maxAge, int maxDistance, int minAge, int minDistance, String profileImage, String about, double createdAt, double updatedAt, int maritalStatus, int reglious, String dateOfBirth, String emailId, int religiousAppearance, String height, String profession, String ethnicity, String other, int sharedInterestCount, String g, ArrayList<Double> l) {
        this.uid = uid;
        this.age = age;
        this.firstName = firstName;
        this.lastName = lastName;
        this.friendsCount = friendsCount;
        this.gender = gender;
        this.imageCount = imageCount;
        this.location = location;
        this.locationText = locationText;
        this.lookingFor = lookingFor;
        this.maxAge = maxAge;
        this.maxDistance = maxDistance;
        this.minAge = minAge;
        this.minDistance = minDistance;
        this.profileImage = profileImage;
        this.about = about;
        this. createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.maritalStatus = maritalStatus;
        this.reglious = reglious;
        this.dateOfBirth = dateOfBirth;
        this.emailId = emailId;
        this.religiousAppearance = religiousAppearance;
        this.height = height;
        this.profession = profession;
        this.ethnicity = ethnicity;
        this.other = other;
        this.sharedInterestCount = sharedInterestCount;
        this.g = g;
        this.l = l;
    }

    /**
     * Each key matches its field name. Null fields become null entries, and an updateChildren
     * write removes those children.
     */
    public Map<String, Object> toMap() {

        HashMap<String, Object> usernode = new HashMap<>();
        usernode.put("uid", uid);
        usernode.put("age", age);
        usernode.put("firstName", firstName);
        usernode.put("lastName", lastName);
        usernode.put("friendsCount", friendsCount);
        usernode.put("gender", gender);
        usernode.put("imageCount", imageCount);
        usernode.put("location", location);
        usernode.put("locationText", locationText);
        usernode.put("lookingFor", lookingFor);
        usernode.put("maxAge", maxAge);
        usernode.put("maxDistance", maxDistance);
        usernode.put("minAge", minAge);
        usernode.put("minDistance", minDistance);
        usernode.put("profileImage", profileImage);
        usernode.put("about", about);
        usernode.put("createdAt", createdAt);
        usernode.put("updatedAt", updatedAt);
        usernode.put("maritalStatus", maritalStatus);
        usernode.put("reglious", reglious);
        usernode.put("dateOfBirth", dateOfBirth);
        usernode.put("emailId", emailId);
        usernode.put("religiousAppearance", religiousAppearance);
        usernode.put("height", height);
        usernode.put("profession", profession);
        usernode.put("ethnicity", ethnicity);
        usernode.put("other", other);
        usernode.put("sharedInterestCount", sharedInterestCount);
        usernode.put("g", g);
        usernode.put("l", l);
        return usernode;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public int getFriendsCount() {
        return friendsCount;
    }

    public void setFriendsCount(int friendsCount) {
        this.friendsCount = friendsCount;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocationText() {
        return locationText;
    }

    public void setLocationText(String locationText) {
        this.locationText = locationText;
    }

    public int getLookingFor() {
        return lookingFor;
    }

    public void setLookingFor(int lookingFor) {
        this.lookingFor = lookingFor;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public int getMaxDistance() {
        return maxDistance;
    }

    public void setMaxDistance(int maxDistance) {
        this.maxDistance = maxDistance;
    }

    public int getMinAge() {
        return minAge;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public int getMinDistance() {
        return minDistance;
    }

    public void setMinDistance(int minDistance) {
        this.minDistance = minDistance;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public double getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(double createdAt) {
        this.createdAt = createdAt;
    }

    public double getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(double updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(int maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public int getReglious() {
        return reglious;
    }

    public void setReglious(int reglious) {
        this.reglious = reglious;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public int getReligiousAppearance() {
        return religiousAppearance;
    }

    public void setReligiousAppearance(int religiousAppearance) {
        this.religiousAppearance = religiousAppearance;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getG() {
        return g;
    }

    public void setG(String g) {
        this.g = g;
    }

    public ArrayList<Double> getL() {
        return l;
    }

    public void setL(ArrayList<Double> l) {
        this.l = l;
    }

    public int getSharedInterestCount() {
        return sharedInterestCount;
    }

    public void setSharedInterestCount(int sharedInterestCount) {
        this.sharedInterestCount = sharedInterestCount;
    }

    // Keeps users of the wanted gender who are neither the current user nor already friends.
    public static ArrayList<ShukhUser> filterData(ArrayList<ShukhUser> users, int wantedGender, Context context, ImageView preloadView)
    {

        ArrayList<ShukhUser> filterList = new ArrayList<>();
        for(int i = 0; i < users.size(); i++)
        {

            try {
                ShukhUser shukhUser = users.get(i);
                // Gender must match exactly. The uid checks ignore case. isFriend scans the whole
                // friend list for each candidate.
                if ((shukhUser.getGender() == wantedGender) && (!shukhUser.getUid().equalsIgnoreCase(Constant.currentUser.getUid()))
                        && !isFriend(shukhUser.getUid())) {
                    try {
                        // Every kept user's image is loaded into the same ImageView, so each load
                        // replaces the previous request and the last kept user's image is what
                        // remains. Load errors are ignored and the user is still kept.
                        Glide.with(context).load(shukhUser.getProfileImage()).into(preloadView);
                    } catch (Exception e) {
                    }
                    filterList.add(shukhUser);
                }
            }catch (Exception e)
            {

            }
        }
        return filterList;
    }


    /**
     * This overload takes any List and behaves the same. An ArrayList argument resolves to the
     * ArrayList overload, since that is the more specific type.
     */
    public static ArrayList<ShukhUser> filterData(List<ShukhUser> users, int wantedGender, Context context, ImageView preloadView)
    {

        ArrayList<ShukhUser> filterList = new ArrayList<>();
        for(int i = 0; i < users.size(); i++)
        {
            try {
                ShukhUser shukhUser = users.get(i);
                if ((shukhUser.getGender() == wantedGender) && (!shukhUser.getUid().equalsIgnoreCase(Constant.currentUser.getUid()))
                        && !isFriend(shukhUser.getUid()))
                    {
                    try {
                        Glide.with(context).load(shukhUser.getProfileImage()).into(preloadView);
                    } catch (Exception e) {
                    }
                    filterList.add(shukhUser);
                }
            }catch (Exception e)
            {

            }
        }
        return filterList;
    }

    // Returns true if the given user id is already in the friend list.
    public static boolean isFriend(String userID)
    {
        // An empty friend list gives false. A null userID never matches, because
        // equalsIgnoreCase(null) returns false.
        boolean found = false;

        for(int i = 0; i < SingleTonClass.friendArrayList.size(); i++)
        {
            // A friend entry with a null friendId throws here. Inside filterData, that exception
            // drops the candidate.
            if (SingleTonClass.friendArrayList.get(i).getFriendId().equalsIgnoreCase(userID)) {
                found = true;
                break;
            }
        }
        return found;
    }

}
