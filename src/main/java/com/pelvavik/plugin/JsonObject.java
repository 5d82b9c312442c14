/*
 * Keeps JSON members in an insertion-ordered map and writes them out through a JsonWriter. put
 * rejects null keys and non-finite numbers, and a null value removes the key. The opt getters
 * coerce stored values and fall back when a key is missing. toString serialises through writeTo
 * and returns null if serialisation fails.
 */
package com.pelvavik.plugin;

import java.util.LinkedHashMap;
import java.util.Map;

public class JsonObject {
  public final LinkedHashMap<String, Object> entries;
  public JsonObject(JsonTokener tokener) throws SdkException{
    Object object = tokener.nextValue();
    // Shares the parsed object's map rather than copying it. Any non-object value, including null,
    // throws.
    if (object instanceof JsonObject) {
      entries = ((JsonObject)object).entries;
      return;
    }
    if (object == null) {
      throw new SdkException();
    }
    throw new SdkException();
  }
  /**
   * Boxed negative zero, kept as a constant.
   */
  public static final Double negativeZero = -0d;
  public JsonObject() {
    entries = new LinkedHashMap<String, Object>();
  }
  public int optInt(String name, int fallback) {
    Object object = entries.get(name);
    Integer result;
    if (object instanceof Integer) {
      result = (Integer) object;
    } else if (object instanceof Number) {
      // Non-Integer numbers are truncated, so 3.9 gives 3.
      result = ((Number) object).intValue();
    } else if (object instanceof String) {
      try {
        // Strings go through double parsing, so "2.7" gives 2; an unparsable string falls back.
        result = (int) Double.parseDouble((String) object);
      } catch (NumberFormatException e) {
        result = null;
      }
    } else {
      result = null;
    }
    return result != null ? result : fallback;
  }

  /**
   * Sentinel that equals both itself and null and prints as "null".
   */
  public static final Object nullValue = new Object() {
    @Override public boolean equals(Object o) {
      return o == this || o == null;
    }
    @Override public String toString() {
      return "null";
    }
  };

  public String optString(String name) {
    Object object = entries.get(name);
    String result = (object instanceof String) ? (String) object
      : (object != null) ? String.valueOf(object) : null;
    // A missing key gives "", and non-strings are rendered with String.valueOf, so an Integer 5
    // gives "5".
    return (result != null) ? result : "";
  }

  public JsonObject put(String name, Object value) throws SdkException{
    // A null value removes the key instead of storing a JSON null, and the key is not checked on
    // this path.
    if (value == null) {
      entries.remove(name);
      return this;
    }
    // NaN and infinite values are rejected because JSON has no form for them. putInt and putLong
    // skip this check, since their values are always finite.
    if (value instanceof Number) {
      double d = ((Number) value).doubleValue();
      if (Double.isInfinite(d) || Double.isNaN(d)) {
        throw new SdkException();
      }
    }
    entries.put(checkKey(name), value);
    return this;
  }

  public void writeTo(JsonWriter stringer) throws SdkException {
    stringer.open(JsonWriter.Scope.EMPTY_OBJECT, "{");
    for (Map.Entry<String, Object> e : entries.entrySet()) {
      String name = e.getKey();
      if (name == null) {
        throw new SdkException();
      }
      JsonWriter.Scope context = stringer.peek();
      // A comma goes only before the second and later members; any scope other than an empty or
      // non-empty object is an error.
      if (context == JsonWriter.Scope.NONEMPTY_OBJECT) {
        stringer.buffer.append(',');
      } else if (context != JsonWriter.Scope.EMPTY_OBJECT) {
        throw new SdkException();
      }
      JsonWriter.Scope dangling = JsonWriter.Scope.DANGLING_KEY;
      // The top of the scope stack becomes DANGLING_KEY so the name just written can be followed
      // by its value.
      stringer.scopeStack.set(stringer.scopeStack.size() - 1, dangling);
      stringer.string(name);
      stringer.value(e.getValue());
    }
    stringer.close(JsonWriter.Scope.EMPTY_OBJECT, JsonWriter.Scope.NONEMPTY_OBJECT, "}");
  }

  public JsonObject putLong(String name, long value) throws SdkException{
    entries.put(checkKey(name), value);
    return this;
  }

  public String checkKey(String name) throws SdkException{
    if (name == null) {
      throw new SdkException();
    }
    return name;
  }

  public JsonObject putInt(String name, int value) throws SdkException{
    entries.put(checkKey(name), value);
    return this;
  }

  @Override
  public String toString() {
    try {
      JsonWriter stringer = new JsonWriter();
      writeTo(stringer);
      return stringer.toString();
    } catch (SdkException e) {
      // Callers get null rather than an exception when a null key or a bad scope stops
      // serialisation.
      return null;
    }
  }
}
