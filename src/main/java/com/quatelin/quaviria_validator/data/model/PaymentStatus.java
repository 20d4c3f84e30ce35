/*
 * Names three payment status strings as constants.
 */
package com.quatelin.quaviria_validator.data.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PaymentStatus {
    public static final String APPROVED = "APPROVED";
    public static final String DECLINED = "DECLINED";
    public static final String PENDING = "PENDING";

    /**
     * SOURCE retention means the compiler discards this annotation, so reflection never sees it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {}
}
