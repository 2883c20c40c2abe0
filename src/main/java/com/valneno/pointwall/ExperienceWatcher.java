/*
 * Parses an ad from JSON and checks each second, on a Timer thread, that the ad's app process is
 * still running. If the process is gone, it sends what 10 and stops. Each second that passes short
 * of the goal sends what 11 with the app name. Once totalSteps seconds have passed, it reports the
 * activation.
 */
package com.valneno.pointwall;

import android.content.Context;

import com.garnetec.sdk.common.PackageUtils;
import com.valneno.pointwall.util.RewardParser;

import java.util.Timer;
import java.util.TimerTask;

//激活后监听体验时长(每步一秒)
public final class ExperienceWatcher {
    private static final long STEP_MILLIS = 1000;

    public static void startListening(final Context context, String adJson) {
        // The parsed AdInfo is captured by the timer task, which is the only code here that
        // updates its step counter.
        final AdInfo info = RewardParser.parseAd(adJson);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!PackageUtils.isProcessRunning(context, info.getPackageName())) {
                    //体验时间不足
                    ShowActivity.mUiHandler.sendEmptyMessage(10);
                    timer.cancel();
                    return;
                }
                info.setCurrentStep(info.getCurrentStep() + 1);
                // Starting from currentStep 0 with totalSteps 3, ticks one and two send what 11
                // and the third tick activates; with totalSteps 1 the first tick activates.
                if (info.getCurrentStep() < info.getTotalSteps()) {
                    ShowActivity.mUiHandler.sendMessage(ShowActivity.mUiHandler.obtainMessage(11, info.getAppName()));
                    return;
                }
                // Cancelling before the report limits each watch to a single activation call.
                timer.cancel();
                PackageUtils.activateAsync(info.adId, info.getTrackId(), info.getPackageName(), info.getAppName(), String.valueOf(info.getTotalSteps()), context);
            }
        }, STEP_MILLIS, STEP_MILLIS);
    }
}
