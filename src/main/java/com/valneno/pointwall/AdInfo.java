/*
 * A plain mutable record of one ad on the wall, holding its names, tracking id and download
 * address. It also carries a step counter used while watching a try-out. adId is a public field,
 * and the other values go through accessors.
 */
package com.valneno.pointwall;

//广告信息
public final class AdInfo {
    public String adId;
    private String appName;
    private String packageName;
    private String trackId;
    private String downloadUrl;
    private String tips;
    private String time;
    /**
     * ExperienceWatcher raises currentStep by one each second, and the try-out ends when
     * currentStep reaches totalSteps.
     */
    private int totalSteps;
    private int currentStep;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
    }
}
