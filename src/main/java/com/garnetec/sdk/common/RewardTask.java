/*
 * Runs once from RewardScheduler's Timer and passes both point values to the notifier that the
 * owner chain reaches, through ActivationReporter, on the InstallWatcher.
 */
package com.garnetec.sdk.common;

import java.util.TimerTask;

final class RewardTask extends TimerTask {
    final RewardScheduler owner;
    private final int balancePoints, points;

    RewardTask(RewardScheduler owner, int balancePoints, int points) {
        this.owner = owner;
        this.balancePoints = balancePoints;
        this.points = points;
    }

    @Override
    public void run() {
        // ActivationReporter only builds this chain when earnNotifier is non-null.
        owner.owner.owner.earnNotifier.earnedPoints(balancePoints, points);
    }
}
