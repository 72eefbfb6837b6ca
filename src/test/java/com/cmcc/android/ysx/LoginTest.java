package com.cmcc.android.ysx;

import static org.junit.Assert.assertEquals;

import com.cmcc.android.ysx.activity.JsActivity;

import org.junit.Test;

public class LoginTest extends AppTest {

    @Test
    public void passwordLoginReachesHomeScreen() throws Exception {
        JsActivity home = login("13800000001", "test1234");
        assertEquals("100001", home.getIntent().getStringExtra("PARAM_USER_ID"));
    }
}
