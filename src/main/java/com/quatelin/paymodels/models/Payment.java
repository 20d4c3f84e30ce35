/*
 * Records one payment as a Realm object that Gson maps to the JSON keys named on its fields and
 * that Parceler copies through its getters and setters. Each constructor fills a different set of
 * fields for one kind of payment: by rmid and payment type, by smartcard, by coupon, or by reason.
 * The subtype variants delegate to the coupon or reason constructor and then add the subtype.
 * Fields a constructor does not set stay null, and callers read them through the getters.
 */
package com.quatelin.paymodels.models;

import com.google.gson.annotations.SerializedName;

import io.realm.PaymentRealmProxy;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;

import java.io.Serializable;
import java.util.UUID;

import org.parceler.Parcel;

@Parcel(
        analyze = {Extra.class},
        value = Parcel.Serialization.BEAN,
        implementations = { PaymentRealmProxy.class })
public class Payment extends RealmObject implements Serializable {

    @SerializedName("amount")
    private double amount;

    // Boxed, so a payment built by any constructor other than the rmid one has no rmid until
    // setRmid is called.
    @SerializedName("rmid")
    private Long rmid;

    @SerializedName("type")
    private String type;

    // Marked for Realm to skip, so the subtype is not stored with the rest of the payment in
    // Realm.
    @Ignore
    private String subtype;

    @SerializedName("smartcard_id")
    private String smartCardId;

    @SerializedName("transaction_direction")
    private String transactionDirection;

    @SerializedName("reason_id")
    private Long reasonId;

    @SerializedName("coupon_id")
    private Long couponId;

    @SerializedName("coupon_count")
    private Integer couponCount;

    @SerializedName("payment_id")
    private Long paymentId;

    @SerializedName("paymentType")
    private String paymentType;

    @SerializedName("transactionId")
    private String transactionId;

    public Payment (){}

    // Only this constructor creates a transaction id, a random UUID, so payments built any other
    // way keep a null id until setTransactionId is called.
    public Payment (Long rmid,
                    double amount,
                    String type,
                    String paymentType) {
        this.rmid = rmid;
        this.amount = amount;
        this.type = type;
        this.paymentType = paymentType;
        this.transactionId = UUID.randomUUID().toString();
    }

    // Smartcard payment; rmid, reason, coupon and payment type are left null.
    public Payment (double amount,
                    String type,
                    String smartCardId,
                    String transactionDirection) {
        this.amount = amount;
        this.type = type;
        this.smartCardId = smartCardId;
        this.transactionDirection = transactionDirection;
    }

    // Coupon payment; the int count is boxed, so here the count is never null, and it becomes null
    // only through setCouponCount(Integer).
    public Payment (double amount,
                    String type,
                    Long couponId,
                    int couponCount,
                    String transactionDirection) {
        this.amount = amount;
        this.type = type;
        this.couponId = couponId;
        this.couponCount = couponCount;
        this.transactionDirection = transactionDirection;
    }

    public Payment (double amount,
                    String type,
                    Long couponId,
                    String subtype,
                    int couponCount,
                    String transactionDirection) {
        // Delegates so the coupon fields are set exactly as in the five-argument constructor, then
        // adds the subtype, which Realm does not store.
        this(amount,
                type,
                couponId,
                couponCount,
                transactionDirection);
        this.subtype = subtype;
    }

    // Reason payment; with a Long third argument this overload is chosen over the smartcard one,
    // which takes a String there.
    public Payment (double amount,
                    String type,
                    Long reasonId,
                    String transactionDirection) {
        this.amount = amount;
        this.type = type;
        this.reasonId = reasonId;
        this.transactionDirection = transactionDirection;
    }

    public Payment (double amount,
                    String type,
                    Long reasonId,
                    String subtype,
                    String transactionDirection) {
        // Reuses the reason constructor and then sets the subtype.
        this(amount,
                type,
                reasonId,
                transactionDirection);
        this.subtype = subtype;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSmartCardId() {
        return smartCardId;
    }

    public void setSmartCardId(String smartCardId) {
        this.smartCardId = smartCardId;
    }

    public String getTransactionDirection() {
        return transactionDirection;
    }

    public void setTransactionDirection(String transactionDirection) {
        this.transactionDirection = transactionDirection;
    }

    // Same field as getReasonId; both pairs of names read and write reasonId.
    public Long getReason() {
        return reasonId;
    }

    public void setReason(Long reason) {
        this.reasonId = reason;
    }

    public Long getRmid() {
        return rmid;
    }

    public void setRmid(Long rmid) {
        this.rmid = rmid;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public Long getReasonId() {
        return reasonId;
    }

    public void setReasonId(Long reasonId) {
        this.reasonId = reasonId;
    }

    public Long getCouponId() {
        return couponId;
    }

    public void setCouponId(Long couponId) {
        this.couponId = couponId;
    }

    public int getCouponCount() {
        // A payment made without coupons has none counted.
        return couponCount == null ? 0 : couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    // This overload can clear the count to null.
    public void setCouponCount(Integer couponCount) {
        this.couponCount = couponCount;
    }

    public Long getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(Long paymentId) {
        this.paymentId = paymentId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

}
