package com.android.anqiansong.request;

/**
 * 下载文件
 */
public class XDownloadFile extends XBase {
}
