package com.quatelin.quaviria_validator.data.model;

/**
 * @description ParentType contains variants of possible card tap on validation process.
 */
public enum  ParentType {
    /**
     * Kinds of source a tap is validated against.
     */
    SMARTCARD,
    PASS,
    EXTERNAL;
}
