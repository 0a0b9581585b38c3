/*
 * Checks formatSum: thousands are grouped with exactly two decimals, so 1234567.8 gives
 * 1,234,567.80, and non-numeric text such as "--" comes back unchanged.
 */
package com.velsanex.mobile.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MoneyUtilTest {

    @Test
    public void formatSumGroupsThousandsWithTwoDecimalsAndLeavesTextAlone() {
        assertEquals("1,234,567.80", MoneyUtil.formatSum("1234567.8"));
        assertEquals("0.50", MoneyUtil.formatSum("0.5"));
        assertEquals("--", MoneyUtil.formatSum("--"));
    }
}
