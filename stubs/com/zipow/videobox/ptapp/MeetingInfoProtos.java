// Stand-in for the meeting SDK's UI layer (com.zipow.videobox): only the members this app calls, over us.zoom.sdk.MeetingEngine.
package com.zipow.videobox.ptapp;

public final class MeetingInfoProtos {
    public static final class MeetingInfoProto {
        private final long number;
        private final String url, password, subject, content;

        public MeetingInfoProto(long number, String url, String password, String subject, String content) {
            this.number = number;
            this.url = url;
            this.password = password;
            this.subject = subject;
            this.content = content;
        }

        public long getMeetingNumber() { return number; }
        public String getJoinMeetingUrl() { return url; }
        public String getPassword() { return password; }
        public String getInviteEmailSubject() { return subject; }
        public String getInviteEmailContent() { return content; }
    }
}
