/*
 * Marks a failure to read JSON from a stream or write it to one. As a JsonParseException it is
 * unchecked and is caught by handlers for that type.
 */
package com.android.heatfootball.utils.gson;

/**
 * This exception is raised when JSON could not be read from an input stream
 * or written to one.
 */
public final class JsonIOException extends JsonParseException {
  public static final long serialVersionUID = 1L;

  public JsonIOException(String msg) {
    super(msg);
  }

  public JsonIOException(String msg, Throwable cause) {
    super(msg, cause);
  }

  public JsonIOException(Throwable cause) {
    super(cause);
  }
}
