package com.velsanex.mobile.ui;

import com.velsanex.mobile.AppTestCase;
import com.velsanex.mobile.loan.MyLoanPage;
import com.velsanex.mobile.lkss.R;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestCase {

    @Test
    public void logsInFromMyLoanPageWithTheCodeTheStandInSent() {
        MyLoanPage page = launch(MyLoanPage.class, null);
        page.findViewById(R.id.head_login).performClick();
        login(page);
        assertTrue(page.constant.isLogin());
        assertArrayEquals(new String[] {"A2023031500012", "A2024062000037"}, page.constant.getApplyNoStrs());
    }
}
