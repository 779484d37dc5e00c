/*
 * A GspException subtype, so catching GspException also catches it.
 */
package com.misarel.gsp.android.exception;

public class GspFormatException extends GspException {

    public GspFormatException(String message) {
        super(message);
    }
}
