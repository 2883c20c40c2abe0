/*
 * Robolectric tests of point balances on a fresh fake device. Award, spend and show each answer
 * through the notifier, and server refusals come back as the server's own message. answer runs one
 * call and returns the callback it produced as a string, such as getPoints 10.
 */
package com.valneno.pointwall;

import static com.valneno.pointwall.TestSupport.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PointsTest {
    private final TestSupport.Notifier notifier = new TestSupport.Notifier();

    @Test
    public void awardRaisesTheBalanceThatShowpointsReports() {
        QSdkManager sdk = TestSupport.newDevice();
        // A new device starts at a balance of 0.
        assertEquals("getPoints 0", answer(notifier, () -> sdk.showpoints(notifier)));
        assertEquals("getPoints 10", answer(notifier, () -> sdk.awardPoints(notifier, 10)));
        assertEquals("getPoints 10", answer(notifier, () -> sdk.showpoints(notifier)));
    }

    @Test
    public void spendLowersTheBalanceAndIsRefusedBeyondIt() {
        QSdkManager sdk = TestSupport.newDevice();
        answer(notifier, () -> sdk.awardPoints(notifier, 10));
        // Spending 3 of 10 answers with the new balance of 7.
        assertEquals("getPoints 7", answer(notifier, () -> sdk.spendPoints(notifier, 3)));
        // Spending 8 against a balance of 7 fails with the server's message and leaves the balance
        // at 7.
        assertEquals("getPointsFailed 积分不足, 当前余额7", answer(notifier, () -> sdk.spendPoints(notifier, 8)));
        assertEquals("getPoints 7", answer(notifier, () -> sdk.showpoints(notifier)));
    }

    @Test
    public void refusedAwardReportsTheServersMessageOnly() throws InterruptedException {
        QSdkManager sdk = TestSupport.newDevice();
        // The server refuses an award of 0 with its own message.
        assertEquals("getPointsFailed 积分数必须是正整数", answer(notifier, () -> sdk.awardPoints(notifier, 0)));
        // The pause lets any second callback arrive, and a single call in total shows that only
        // the server's message was reported.
        Thread.sleep(300);
        assertEquals(1, notifier.calls.size());
        // A reply that is not JSON makes parseResponse return false without calling the notifier.
        assertFalse(new PointsManager(TestSupport.app()).parseResponse("<html>busy</html>"));
    }
}
