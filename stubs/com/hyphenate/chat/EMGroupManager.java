// Stand-in for the IM SDK (com.hyphenate): groups; this in-process client has none.
package com.hyphenate.chat;

public class EMGroupManager {
    public void loadAllGroups() {
    }
}
