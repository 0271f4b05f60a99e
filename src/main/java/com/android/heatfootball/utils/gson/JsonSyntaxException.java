/*
 * Signals malformed JSON, or other input that stops parsing. As a final subclass of
 * JsonParseException it is unchecked, and its three constructors only pass the message and cause
 * upward.
 */
package com.android.heatfootball.utils.gson;

/**
 * This exception is raised if the incoming Json structure is malformed or something else that
 * can cause a parsing error.
 *
 * 如果传入的json字符串格式出现问题，或者其他会造成，解析问题的错误，就会引起这个异常。
 *
 */
public final class JsonSyntaxException extends JsonParseException {
    public static final long serialVersionUID = 1L;

    public JsonSyntaxException(String message) {
        super(message);
    }

    public JsonSyntaxException(String message, Throwable cause) {
        super(message, cause);
    }

    public JsonSyntaxException(Throwable cause) {
        super(cause);
    }
}
