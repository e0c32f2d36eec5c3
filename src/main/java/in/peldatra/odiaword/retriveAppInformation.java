/*
 * Holds nine string fields that are set either all at once through the full constructor or one at
 * a time through setters, and read back through matching getters. Values are stored and returned
 * exactly as given, with no conversion or checks. The no-argument constructor creates an instance
 * whose fields all start as null.
 */
package in.peldatra.odiaword;

public class retriveAppInformation {

    /**
     * Package-private, so code in the same package can also read and write these fields directly,
     * without the accessors.
     */
    String activestatus, appver, owner,  rewardedFlowerNo,adMovBannerAdUnitId,adMovVideoAdUnitId,
            notification,notimage,nothead;

    /**
     * Leaves every field null until a setter is called.
     */
    public retriveAppInformation(){

    }

    /**
     * Each argument is stored unchanged, including null.
     */
    public retriveAppInformation(String activestatus, String appver, String owner, String rewardedFlowerNo, String adMovBannerAdUnitId, String adMovVideoAdUnitId,String notification,String notimage,String nothead) {
        this.activestatus = activestatus;
        this.appver = appver;
        this.owner = owner;
        this.rewardedFlowerNo = rewardedFlowerNo;
        this.adMovBannerAdUnitId = adMovBannerAdUnitId;
        this.adMovVideoAdUnitId = adMovVideoAdUnitId;
        this.notification=notification;
        this.notimage=notimage;
        this.nothead=nothead;
    }

    public String getNothead() {
        return nothead;
    }

    public void setNothead(String nothead) {
        this.nothead = nothead;
    }

    public String getNotimage() {
        return notimage;
    }

    public void setNotimage(String notimage) {
        this.notimage = notimage;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public String getActivestatus() {
        return activestatus;
    }

    public void setActivestatus(String activestatus) {
        this.activestatus = activestatus;
    }

    public String getAppver() {
        return appver;
    }

    public void setAppver(String appver) {
        this.appver = appver;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getRewardedFlowerNo() {
        return rewardedFlowerNo;
    }

    public void setRewardedFlowerNo(String rewardedFlowerNo) {
        this.rewardedFlowerNo = rewardedFlowerNo;
    }

    public String getAdMovBannerAdUnitId() {
        return adMovBannerAdUnitId;
    }

    public void setAdMovBannerAdUnitId(String adMovBannerAdUnitId) {
        this.adMovBannerAdUnitId = adMovBannerAdUnitId;
    }

    public String getAdMovVideoAdUnitId() {
        return adMovVideoAdUnitId;
    }

    public void setAdMovVideoAdUnitId(String adMovVideoAdUnitId) {
        this.adMovVideoAdUnitId = adMovVideoAdUnitId;
    }
}
