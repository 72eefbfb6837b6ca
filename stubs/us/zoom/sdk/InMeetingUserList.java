// Stand-in for the meeting SDK (us.zoom.sdk): a small in-process meeting engine with only the members this app calls.
package us.zoom.sdk;

import java.util.List;

public class InMeetingUserList {
    private final List<InMeetingUserInfo> users;

    InMeetingUserList(List<InMeetingUserInfo> users) {
        this.users = users;
    }

    public int getUserCount() {
        return users.size();
    }

    public InMeetingUserInfo getUserInfoByIndex(int index) {
        return index >= 0 && index < users.size() ? users.get(index) : null;
    }
}
