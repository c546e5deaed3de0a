package com.tellaza.scantext.ui.excel;

/**
 * Filled by Gson from the "result" object of a poll. OnLineExcelActivity keeps polling until
 * ret_code is 3.
 */
public class ExcelResult {
    String request_id;//   异步接口的返回标识符，可以根据该标识符获取对应的结果。
    String ret_msg;// 状态码对应的描述信息
    int ret_code;//   任务状态码，3 表示完成
    int percent;//   百分比完成度
}
