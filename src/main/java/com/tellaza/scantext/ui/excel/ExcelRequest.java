/*
 * Holds one table-recognition request: the picture as base64 text, a synchronous-call flag and the
 * requested format, each set once by the constructor.
 */
package com.tellaza.scantext.ui.excel;

public class ExcelRequest {
    public ExcelRequest(String image, String is_sync, String request_type) {
        this.image = image;
        this.is_sync = is_sync;
        this.request_type = request_type;
    }

    public String request_type;//   请求的格式
    public String is_sync;// 是否同步接口
    public String image;//   base64编码值
}
