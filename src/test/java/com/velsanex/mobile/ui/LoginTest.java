/*
 * Drives login through the UI under Robolectric. One test opens it from the loan page's header
 * button and, after a successful login, expects the shared constant to report logged in and hold
 * two application numbers. The other trips each form check in turn: missing ID number, badly
 * formed phone, then missing code. It then submits a code different from the one last sent,
 * expecting an error dialog, an open screen and no login.
 */
package com.velsanex.mobile.ui;

import com.velsanex.mobile.AppTestCase;
import com.velsanex.mobile.loan.MyLoanPage;
import com.velsanex.mobile.lkss.R;

import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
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

    @Test
    public void theFormIsCheckedAndAWrongCodeRefused() {
        LoginActivity login = launch(LoginActivity.class, null);
        login.findViewById(R.id.mes_verify).performClick();
        dialogWith("请输入身份证号").dismiss();
        ((TextView) login.findViewById(R.id.mes_login_et_card)).setText("110105198503071214");
        ((TextView) login.findViewById(R.id.mes_login_et_phone)).setText("12800138000");
        login.findViewById(R.id.mes_verify).performClick();
        dialogWith("请输入正确格式的手机号码").dismiss();
        ((TextView) login.findViewById(R.id.mes_login_et_phone)).setText("13800138000");
        login.findViewById(R.id.mes_login_submit).performClick();
        dialogWith("请输入验证码").dismiss();

        login.findViewById(R.id.mes_verify).performClick();
        // The sent code is read only after the verify button turns disabled, so the next step
        // looks up a code for this phone after the request was made.
        waitFor(() -> !login.findViewById(R.id.mes_verify).isEnabled());
        // Whichever fixed code differs from the sent one is used: if "000000" was sent, "111111"
        // goes in, otherwise "000000", so the code is wrong in every case.
        String wrong = server.lastSmsCode("13800138000").equals("000000") ? "111111" : "000000";
        ((TextView) login.findViewById(R.id.mes_login_et_verify)).setText(wrong);
        login.findViewById(R.id.mes_login_submit).performClick();
        dialogWith("验证码错误");
        assertFalse(login.isFinishing());
        assertFalse(login.constant.isLogin());
    }
}
