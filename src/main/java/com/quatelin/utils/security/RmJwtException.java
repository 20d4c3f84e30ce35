/*
 * Checked exception carrying only a message, thrown when a JWT is asked for but none is stored.
 */
package com.quatelin.utils.security;

public class RmJwtException extends Exception {

    public RmJwtException(String message) {
        super(message);
    }
}
