/*
 * Schedules the reward a few seconds after activation, with a delay set per package.
 */
package com.garnetec.sdk.common;

import java.util.Timer;

final class RewardScheduler implements Runnable {
    final ActivationReporter owner;
    private final int balancePoints, points;

    RewardScheduler(ActivationReporter owner, int balancePoints, int points) {
        this.owner = owner;
        this.balancePoints = balancePoints;
        this.points = points;
    }

    /**
     * 奖励延迟
     */
    @Override
    public void run() {
        PrefsStore ps2 = new PrefsStore(owner.owner.context, "qumiads");
        // The delay is read from the "qumiads" store under the package name plus "dur".
        int period = ps2.getInt(owner.owner.packageName + "dur");//延时多长时间返点
        // Negative values become 1; zero is kept as it is.
        if (period < 0) period = 1;
        Timer timer = new Timer();
        // The delay in ms is 1000 * (period + 2): a period of 3 gives 5000, 0 gives 2000 and -4
        // gives 3000.
        timer.schedule(new RewardTask(this, balancePoints, points), 1000 * (period + 2));//激活后到赠送有时间间隔
    }
}
