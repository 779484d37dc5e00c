/*
 * Checked base exception of the GSP code, carrying only a message.
 */
package com.misarel.gsp.android.exception;

public class GspException extends Exception {

    public GspException(String message) {
        super(message);
    }
}
