/*
 * Signals a JSON parse failure, passing a message or a cause, along with an integer code, to
 * CodedException.
 */
package app.encoders;

import errors.CodedException;

public final class JsonParseException extends CodedException {

    public JsonParseException(String message, int code) {
        super(message, code);
    }

    public JsonParseException(Throwable cause, int code) {
        super(cause, code);
    }
}
