package com.tellaza.scantext.ui.excel;

/**
 * Request body carrying only the image as base64 text.
 */
public class HandRequest {
    public HandRequest(String image){
        this.image = image;
    }
    public String image;//   base64编码值
}
