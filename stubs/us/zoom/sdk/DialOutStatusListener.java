// Stand-in for the meeting SDK (us.zoom.sdk): a small in-process meeting engine with only the members this app calls.
package us.zoom.sdk;

/** status: 1 calling, 2 joined, 3 cancelled. */
public interface DialOutStatusListener {
    void onDialOutStatusChanged(int status);
}
