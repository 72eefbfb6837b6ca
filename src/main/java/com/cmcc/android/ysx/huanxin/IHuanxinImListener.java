package com.cmcc.android.ysx.huanxin;

import com.cmcc.android.ysx.entry.InviteMeeting;
import com.cmcc.android.ysx.entry.SipDeviceInfo;

import java.util.List;

/**
 * 环信IM消息接收的接口
 *
 */
public interface IHuanxinImListener {
    //收到设备列表消息
    public void onHuanxinIm(List<SipDeviceInfo> dialList);
    //收到会议消息
    public void onHuanxinIm(InviteMeeting inviteMeeting);
}
