/*
 * Holds one display card of app listing data as a Jce struct with 28 tagged fields, tags 0 to 27.
 * writeTo and readFrom walk the fields in the same ascending tag order, and both must agree with
 * any peer encoding on every tag number and its type. Object fields that are null are left out of
 * the encoding. Int and boolean fields, and strings still at their defaults, are always written.
 */
package com.tencent.huanji.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;

public class CardItem extends JceStruct {
    public int cardType;
    /**
     * Strings start as empty strings rather than null, so a freshly built card writes every string
     * tag; assigning null drops that tag from the output.
     */
    public String title = "";
    public String subtitle = "";
    public String tag = "";
    public String description = "";
    public SimpleAppInfo appInfo;
    public String iconUrl = "";
    public String category = "";
    public String ratingText = "";
    public ArrayList<SnapshotsPic> snapshots;
    public int appType;
    public String downloadCountText = "";
    public String sizeText = "";
    public String updateTimeText = "";
    public String p = "";
    public int ranking;
    public String r = "";
    public ArrayList<String> tagList;
    public String cardExtra = "";
    public String sourceUrl = "";
    public int w;
    public boolean hasGift;
    public String banner = "";
    public String bannerUrl = "";
    public String actionUrl = "";
    public int cardIndex;
    public int listType;
    public byte[] commercialInfo;

    @Override
    public void writeTo(JceOutputStream os) {
        // The Jce reader scans forward through tags, so fields are written in ascending tag number
        // to match the order readFrom asks for them.
        os.write(cardType, 0);
        if (title != null) {
            os.write(title, 1);
        }
        if (subtitle != null) {
            os.write(subtitle, 2);
        }
        if (tag != null) {
            os.write(tag, 3);
        }
        if (description != null) {
            os.write(description, 4);
        }
        if (appInfo != null) {
            os.write(appInfo, 5);
        }
        if (iconUrl != null) {
            os.write(iconUrl, 6);
        }
        if (category != null) {
            os.write(category, 7);
        }
        if (ratingText != null) {
            os.write(ratingText, 8);
        }
        if (snapshots != null) {
            os.write(snapshots, 9);
        }
        // Primitive fields have no null state, so appType, ranking, w, hasGift, cardIndex and
        // listType are written even when zero or false.
        os.write(appType, 10);
        if (downloadCountText != null) {
            os.write(downloadCountText, 11);
        }
        if (sizeText != null) {
            os.write(sizeText, 12);
        }
        if (updateTimeText != null) {
            os.write(updateTimeText, 13);
        }
        if (p != null) {
            os.write(p, 14);
        }
        os.write(ranking, 15);
        if (r != null) {
            os.write(r, 16);
        }
        if (tagList != null) {
            os.write(tagList, 17);
        }
        if (cardExtra != null) {
            os.write(cardExtra, 18);
        }
        if (sourceUrl != null) {
            os.write(sourceUrl, 19);
        }
        os.write(w, 20);
        os.write(hasGift, 21);
        if (banner != null) {
            os.write(banner, 22);
        }
        if (bannerUrl != null) {
            os.write(bannerUrl, 23);
        }
        if (actionUrl != null) {
            os.write(actionUrl, 24);
        }
        os.write(cardIndex, 25);
        os.write(listType, 26);
        if (commercialInfo != null) {
            os.write(commercialInfo, 27);
        }
    }

    /**
     * Every tag is read as optional (false), so a missing tag keeps the current value of a string
     * or primitive field. The casts narrow the decoded collections to the declared ArrayList
     * types, which the compiler cannot check.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        cardType = is.read(cardType, 0, false);
        title = is.read(title, 1, false);
        subtitle = is.read(subtitle, 2, false);
        tag = is.read(tag, 3, false);
        description = is.read(description, 4, false);
        // The fresh SimpleAppInfo passed in only tells the decoder which struct type to build for
        // tag 5.
        appInfo = (SimpleAppInfo) is.read(new SimpleAppInfo(), 5, false);
        iconUrl = is.read(iconUrl, 6, false);
        category = is.read(category, 7, false);
        ratingText = is.read(ratingText, 8, false);
        // The single SnapshotsPic in the singleton list is a prototype for the element type; the
        // result is cast to ArrayList, so the decoder must hand back an ArrayList for this tag.
        snapshots = (ArrayList<SnapshotsPic>) is.read(Collections.singletonList(new SnapshotsPic()), 9, false);
        appType = is.read(appType, 10, false);
        downloadCountText = is.read(downloadCountText, 11, false);
        sizeText = is.read(sizeText, 12, false);
        updateTimeText = is.read(updateTimeText, 13, false);
        p = is.read(p, 14, false);
        ranking = is.read(ranking, 15, false);
        r = is.read(r, 16, false);
        // Same pattern for a list of strings: the one element only fixes the element type, and its
        // value is not used.
        tagList = (ArrayList<String>) is.read(Collections.singletonList(""), 17, false);
        cardExtra = is.read(cardExtra, 18, false);
        sourceUrl = is.read(sourceUrl, 19, false);
        w = is.read(w, 20, false);
        hasGift = is.read(hasGift, 21, false);
        banner = is.read(banner, 22, false);
        bannerUrl = is.read(bannerUrl, 23, false);
        actionUrl = is.read(actionUrl, 24, false);
        cardIndex = is.read(cardIndex, 25, false);
        listType = is.read(listType, 26, false);
        // commercialInfo keeps its prior value, null on a fresh instance, when tag 27 is absent.
        commercialInfo = is.read(commercialInfo, 27, false);
    }
}
