/*
 * Serves as the unchecked base for this package's JSON errors. JsonIOException and
 * JsonSyntaxException extend it, so one catch of this type handles both. Each constructor passes
 * its message and cause straight to RuntimeException.
 */
package com.android.heatfootball.utils.gson;

/**
 * This exception is raised if there is a serious issue that occurs during parsing of a Json
 * string. If the incoming Json is bad/malformed, this exception gets raised.
 */
public class JsonParseException extends RuntimeException {
    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the class shape
     * stays compatible.
     */
    public static final long serialVersionUID = -4086729973971783390L;

    /**
     * Creates exception with the specified message.  If you are wrapping another exception,
     * consider using {@link #JsonParseException(String, Throwable)} instead.
     *
     * @param msg error message
     */
    public JsonParseException(String msg) {
        super(msg);
    }

    /**
     * Creates exception with the specified message and cause.
     *
     * @param msg error message
     * @param cause root exception
     */
    public JsonParseException(String msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * Creates exception with the specified cause.  Consider using
     * {@link #JsonParseException(String, Throwable)} instead if you can describe what actually
     * happened in a more meaningful manner to the caller.
     *
     * @param cause root exception
     */
    public JsonParseException(Throwable cause) {
        super(cause);
    }
}
