/*
 * Checks the contacts sync: after login the app posts to the enterprise sync endpoint, stores the
 * result in its database, and the home page reads it back through the bridge handlers
 * updateContacts, getEnterprise, getDepart and queryHandler. Each test logs in through AppTest and
 * waits in loginSynced until the sync request has reached the server and DBOpenHelper has stopped
 * updating. It then asks the page's questions with HomeScreenTest.answer. Request counts on the
 * shared server are taken before each step, so requests from earlier tests do not matter.
 */
package com.cmcc.android.ysx;

import static com.cmcc.android.ysx.HomeScreenTest.NO_ANSWER;
import static com.cmcc.android.ysx.HomeScreenTest.answer;
import static com.cmcc.android.ysx.HomeScreenTest.loaded;
import static com.cmcc.android.ysx.HomeScreenTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.jsbridge.BridgeWebView;
import com.cmcc.android.ysx.db.DBOpenHelper;
import com.cmcc.android.ysx.util.AppUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Contacts synced from the enterprise into the tables, and the page's contact handlers. */
public class ContactsTest extends AppTest {
    /**
     * Path under which the server records sync requests; its received list grows by one entry per
     * request.
     */
    private static final String SYN = "/ent/web_ability/rest/v120/synEnterprise";

    /** Waits until the page is told refreshContacts and returns what it was told. */
    private static String refreshed(BridgeWebView web) throws Exception {
        // Polls because the refresh message is sent only after the sync has finished off the main
        // thread.
        waitFor(() -> message(web, "handlerName", "refreshContacts") != null);
        return message(web, "handlerName", "refreshContacts").getString("data");
    }

    /** Logs in and waits until the contacts syncs the login started are done; returns the loaded page. */
    private static BridgeWebView loginSynced(String mobile, String password) throws Exception {
        // Counted before login, so only syncs started by this login are awaited.
        int before = server.received(SYN).size();
        BridgeWebView web = loaded(login(mobile, password));
        // The flag can still read false just after the request arrives, before the app starts
        // writing, so after a short pause the wait is repeated to catch an update begun in the
        // meantime.
        waitFor(() -> server.received(SYN).size() > before && !DBOpenHelper.isUpdating);
        Thread.sleep(300);
        waitFor(() -> !DBOpenHelper.isUpdating);
        return web;
    }

    private static String ids(String users) throws Exception {
        // Collects the users' Ids in order, separated by spaces; an empty Users array gives the
        // empty string, which the search test expects for no match.
        JSONArray u = new JSONObject(users).getJSONArray("Users");
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < u.length(); i++) {
            b.append(u.getJSONObject(i).getString("Id")).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void fullSyncThenIncrementalSyncAppliesOnlyChanges() throws Exception {
        BridgeWebView web = loginSynced("13800000002", "pass5678");
        int syncs = server.received(SYN).size();
        // updateContacts answers at once whether the user belongs to an enterprise, and starts a
        // sync whose result arrives later as refreshContacts.
        assertEquals("{\"isEnterpriseUser\":true}", answer(web, "updateContacts", ""));
        String top = refreshed(web);
        // The first sync for this user carries no updateTime, so it asks for everything.
        assertFalse(server.received(SYN).get(syncs).containsKey("updateTime"));
        assertEquals("{\"Id\":\"700100\",\"Name\":\"示例科技有限公司\",\"Departs\":[{\"Id\":\"d1\",\"Name\":\"研发中心\"},"
                + "{\"Id\":\"d2\",\"Name\":\"市场部\"}]}", top);
        assertEquals(top, answer(web, "getEnterprise", ""));
        JSONObject d1 = new JSONObject(answer(web, "getDepart", "{\"departKey\":\"d1\"}"));
        assertEquals("100006", ids(d1.toString()));
        assertEquals("[{\"Id\":\"d11\",\"Name\":\"客户端组\",\"SubDeparts\":[{\"Id\":\"d111\",\"Name\":\"安卓小组\",\"SubDeparts\":[]}]},"
                + "{\"Id\":\"d12\",\"Name\":\"服务端组\",\"SubDeparts\":[]}]", d1.getJSONArray("SubDeparts").toString());
        assertEquals("100004", ids(answer(web, "getDepart", "{\"departKey\":\"d111\"}")));
        // With needUserKey the answer lists all 5 departments at every level (d1, d2, d11, d12,
        // d111), while the plain call lists only the 2 top ones.
        assertEquals(5, new JSONObject(answer(web, "getEnterprise", "{\"needUserKey\":true}")).getJSONArray("Departs").length());

        server.renameEmployee("100004", "赵雷");
        // Drains leftover start intents so that startNext in the second login sees that login's
        // own home screen.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        syncs = server.received(SYN).size();
        BridgeWebView again = loginSynced("13800000002", "pass5678");
        // The second sync sends an updateTime, and the result must show the renamed employee
        // without the old name while unchanged people remain.
        assertEquals("2024-03-05 11:00:00", server.received(SYN).get(syncs).get("updateTime"));
        String all = answer(again, "getEnterprise", "{\"needUserKey\":true}");
        assertEquals(5, new JSONObject(all).getJSONArray("Departs").length());
        assertTrue(all, all.contains("赵雷") && !all.contains("赵磊") && all.contains("刘洋"));
    }

    @Test
    public void userOfAnotherEnterpriseGetsOnlyItsTopDepartments() throws Exception {
        // A first login as a user of another enterprise fills the tables; the second user's answer
        // must still hold only that user's own enterprise and top department.
        loginSynced("13800000001", "test1234");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        BridgeWebView web = loginSynced("13700000008", "north888");
        assertEquals("{\"Id\":\"700300\",\"Name\":\"北辰物流有限公司\",\"Departs\":[{\"Id\":\"n1\",\"Name\":\"运营部\"}]}",
                answer(web, "getEnterprise", ""));
    }

    @Test
    public void refusedSyncDoesNotLeaveContactsLoading() throws Exception {
        BridgeWebView web = loginSynced("13800000001", "test1234");
        // The session ends on the server: the contacts service answers HTTP 200 with its own code 401.
        new OkHttpClient().newCall(new Request.Builder().url(server.root() + "/api/user/offline").post(new FormBody.Builder()
                .add("Ticket", AppUtil.getInstance().getApiTicket()).build()).build()).execute().close();
        // The sync is still sent; getDepart must then get some answer (anything but NO_ANSWER), so
        // the handler is not left waiting on an unfinished load.
        int syncs = server.received(SYN).size();
        answer(web, "updateContacts", "");
        waitFor(() -> server.received(SYN).size() > syncs);
        waitFor(() -> !NO_ANSWER.equals(answer(web, "getDepart", "{\"departKey\":\"d1\"}")));
    }

    @Test
    public void fuzzySearchByPinyinInitialsOrMobile() throws Exception {
        BridgeWebView web = loginSynced("13800000001", "test1234");
        // Search matches pinyin initials, a character of the name and a fragment of the mobile
        // number; a fragment that matches nobody gives an empty Users list.
        assertEquals("100001", ids(answer(web, "queryHandler", "{\"nameKey\":\"zw\"}")));
        assertEquals("100005", ids(answer(web, "queryHandler", "{\"nameKey\":\"陈\"}")));
        assertEquals("100006", ids(answer(web, "queryHandler", "{\"nameKey\":\"0006\"}")));
        assertEquals("", ids(answer(web, "queryHandler", "{\"nameKey\":\"0007\"}")));
    }

    @Test
    public void userWithoutContactsGetsNoContacts() throws Exception {
        BridgeWebView web = loaded(login("13900000003", "guest999"));
        int syncs = server.received(SYN).size();
        // A user outside any enterprise gets false, and every contact handler replies without
        // responseData, which answer returns as null rather than NO_ANSWER.
        assertEquals("{\"isEnterpriseUser\":false}", answer(web, "updateContacts", ""));
        assertNull(answer(web, "getDepart", "{\"departKey\":\"d1\"}"));
        assertNull(answer(web, "queryHandler", "{\"nameKey\":\"zw\"}"));
        assertNull(answer(web, "getEnterprise", ""));
        // The pause gives a sync started by mistake time to reach the server before the count is
        // compared.
        Thread.sleep(200);
        assertEquals(syncs, server.received(SYN).size());
    }
}
