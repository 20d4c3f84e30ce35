package com.quatelin.quaviria_validator.data.model;

/**
 * @description Enum contains possible results of tapping a card.
 */
public enum CardTapResult {
    /**
     * Outcomes a CardTap can carry in its result field.
     */
    VALID,
    INVALID,
    EXPIRED,
    BACKOFF,
    WRONG,
    DEBUG;
}
