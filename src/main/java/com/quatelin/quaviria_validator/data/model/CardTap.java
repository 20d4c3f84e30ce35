/*
 * Collects what a single card tap produced: up to four display strings and a CardTapResult
 * outcome. Setters return this, so a caller builds one in a single chain and later reads the parts
 * through the getters or logs it with toString.
 */
package com.quatelin.quaviria_validator.data.model;

/**
 * @description CardTap contains the result and messages of a card tap.
 */
public class CardTap {

    private String mainMessage;
    private String passInfo;
    private String secondaryMessage;
    private String warning;
    private CardTapResult result;

    /**
     * Writes mainMessage, which is read back through getMainMessage; the setter and getter names
     * differ.
     */
    public CardTap setMainMsg(String message){
        this.mainMessage = message;
        return this;
    }

    public CardTap setPassInfo(String passInfo){
        this.passInfo = passInfo;
        return this;
    }

    public CardTap setSecondaryMessage(String secondaryMessage){
        this.secondaryMessage = secondaryMessage;
        return this;
    }

    public CardTap setWarning(String message){
        this.warning = message;
        return this;
    }

    public CardTap setResult(CardTapResult result){
        this.result = result;
        return this;
    }

    public String getMainMessage() {
        return mainMessage;
    }

    public String getPassInfo() {
        return passInfo;
    }

    public String getSecondaryMessage() {
        return secondaryMessage;
    }

    public String getWarningMessage() {
        return warning;
    }

    public CardTapResult getResult(){
        return result;
    }

    @Override
    public String toString() {
        // Fields that were never set are null and print here as the text null.
        return "CardTap{" +
                "mainMessage='" + mainMessage + '\'' +
                ", passInfo='" + passInfo + '\'' +
                ", secondaryMessage='" + secondaryMessage + '\'' +
                ", warning='" + warning + '\'' +
                ", result=" + result +
                '}';
    }
}
