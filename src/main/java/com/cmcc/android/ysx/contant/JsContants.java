/*
 * Page URLs built from h5BaseUrl when this class loads, so a later change to h5BaseUrl does not
 * reach them unless they are reassigned.
 */
package com.cmcc.android.ysx.contant;

public class JsContants {
    public static String homeUrl = Html5AndAPIServerUrl.h5BaseUrl + "/index.html";
    public static String particitantMeeting = Html5AndAPIServerUrl.h5BaseUrl + "/participant.html";
    public static String particitantMeetingNoHost = Html5AndAPIServerUrl.h5BaseUrl + "/participantNoHost.html";
    public static String meetingControlUrl = Html5AndAPIServerUrl.h5BaseUrl + "/meetingControl.html";
}
