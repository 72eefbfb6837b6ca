/*
 * Upload request: POST parameters plus, for each field name, a list of files.
 */
package com.android.anqiansong.request;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 上传文件类
 */

public class XUploadFile extends XPost {
    public HashMap<String, List<File>> files;//文件
}
