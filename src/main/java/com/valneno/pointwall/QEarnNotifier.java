/*
 * Host app callbacks for balances, failure messages and earned rewards.
 */
package com.valneno.pointwall;

//宿主应用实现的积分回调
public interface QEarnNotifier {
    void getPoints(int balance);

    void getPointsFailed(String message);

    void earnedPoints(int balance, int points);
}
