/*
 * Holds one banner page's drawable resource id and display name for the card picker.
 */
package com.tellaza.scantext.ui.cardscan;

public class MyCardBanner {

    public int imageId;
    public String name;

    public MyCardBanner(int imageId, String name) {
        this.imageId = imageId;
        this.name = name;
    }
}
