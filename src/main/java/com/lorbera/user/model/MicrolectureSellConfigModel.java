/*
 * Plain holder for introduction, agreement and reach/no-reach texts plus a numeric score, with
 * getters and setters and no other logic.
 */
package com.lorbera.user.model;

public class MicrolectureSellConfigModel {
    private String scoreIntroduce;
    private String agreementText;
    private String noReachText;
    private String reachText;
    /**
     * A primitive long, so an unset score reads as 0 rather than null, unlike the String fields.
     */
    private long score;

    public String getScoreIntroduce() {
        return scoreIntroduce;
    }

    public void setScoreIntroduce(String scoreIntroduce) {
        this.scoreIntroduce = scoreIntroduce;
    }

    public String getAgreementText() {
        return agreementText;
    }

    public void setAgreementText(String agreementText) {
        this.agreementText = agreementText;
    }

    public String getNoReachText() {
        return noReachText;
    }

    public void setNoReachText(String noReachText) {
        this.noReachText = noReachText;
    }

    public String getReachText() {
        return reachText;
    }

    public void setReachText(String reachText) {
        this.reachText = reachText;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }
}
