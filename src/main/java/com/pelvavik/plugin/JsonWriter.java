/*
 * Builds JSON text in buffer while scopeStack records whether the writer is in an empty or
 * non-empty array or object. open pushes a scope and writes its bracket. value writes one scalar
 * or hands a JsonArray or JsonObject to its writeTo. close pops a matching scope. Separators come
 * from beforeValue, which updates the top scope as values arrive, and misuse throws SdkException.
 */
package com.pelvavik.plugin;

import java.util.ArrayList;
import java.util.List;

public class JsonWriter{

    /** The output data, containing at most one top-level array or object. */
    public final StringBuilder buffer = new StringBuilder();

    /**
     * Stack of nesting types.
     */
    public final List<Scope> scopeStack = new ArrayList<Scope>();

    public enum Scope {

        /**
         * An array with no elements requires no separator before it is closed.
         */
                EMPTY_ARRAY,

        /**
         * A array with at least one value requires a comma before the next
         * element.
         */
                NONEMPTY_ARRAY,

        /**
         * An object with no name/value pairs.
         */
                EMPTY_OBJECT,

        /**
         * An object whose most recent element is a key. The next element must
         * be a value.
         */
                DANGLING_KEY,

        /**
         * An object with at least one name/value pair.
         */
                NONEMPTY_OBJECT,

        /**
         * No object or array has been started.
         */
                NULL,
    }


    /**
     * JsonArray and JsonObject go to their writeTo without beforeValue running here; any other
     * value needs an open scope.
     */
    public JsonWriter value(Object value) throws SdkException {
        if(scopeStack.isEmpty()){
            throw new SdkException();
        }
        if(value instanceof JsonArray) {
            ((JsonArray) value).writeTo(this);
            return this;
        }
        if(value instanceof JsonObject) {
            ((JsonObject) value).writeTo(this);
            return this;
        }
        beforeValue();
        if (value==null || value instanceof Boolean || value == JsonObject.nullValue) {
            buffer.append(value);
        } else if (value instanceof Number) {
            Number number = (Number) value;
            double v = number.doubleValue();
            if (Double.isInfinite(v) || Double.isNaN(v)) {
                throw new SdkException();
            }
            String tmp;
            // Negative zero prints as -0; other whole numbers drop the fraction, so 3.0 gives 3,
            // while 2.5 keeps its toString form.
            if (number.equals(JsonObject.negativeZero)) {
                tmp = "-0";
            }else{
                long longValue = number.longValue();
                tmp = v == longValue ? Long.toString(longValue) : number.toString();
            }
            buffer.append(tmp);
        } else {
            string(value.toString());
        }
        return this;
    }



    /**
     * Pops only when the top scope is one of the two given states, e.g. close(EMPTY_ARRAY,
     * NONEMPTY_ARRAY, "]") for an array.
     */
    public JsonWriter close(Scope empty, Scope nonempty, String closeBracket) throws SdkException {
        Scope context = peek();
        if (context != nonempty && context != empty) {
            throw new SdkException();
        }
        scopeStack.remove(scopeStack.size() - 1);
        buffer.append(closeBracket);
        return this;
    }

    public JsonWriter open(Scope empty, String openBracket) throws SdkException {
        // Once the stack is empty again and text has been written, no second top-level value may
        // open.
        if (scopeStack.isEmpty() && buffer.length() > 0) {
            throw new SdkException();
        }
        beforeValue();
        scopeStack.add(empty);
        buffer.append(openBracket);
        return this;
    }


    public final void string(String value) {

        buffer.append("\"");
        for (int i = 0, length = value.length(); i < length; i++) {
            char c = value.charAt(i);

            switch (c) {
                case '"':
                case '\\':
                case '/':
                    buffer.append('\\').append(c);
                    break;

                case '\t':
                    buffer.append("\\t");
                    break;

                case '\b':
                    buffer.append("\\b");
                    break;

                case '\n':
                    buffer.append("\\n");
                    break;

                case '\r':
                    buffer.append("\\r");
                    break;

                case '\f':
                    buffer.append("\\f");
                    break;
                default:
                    if (c <= 0x1F) {
                        buffer.append(String.format("\\u%04x", (int) c));
                    } else {
                        buffer.append(c);
                    }
                    break;
            }

        }
        buffer.append("\"");

    }

    public final Scope peek() throws SdkException {
        if (scopeStack.isEmpty()) {
            throw new SdkException();
        }
        return scopeStack.get(scopeStack.size() - 1);
    }


    /**
     * An empty stack means a top-level value, which needs no separator. A first array element only
     * changes the state, later ones get a comma, and a value after a key gets a colon. Object
     * states without a pending key throw.
     */
    public final void beforeValue() throws SdkException {
        if (scopeStack.isEmpty()) {
            return;
        }
        Scope context = peek();
        if (context == Scope.EMPTY_ARRAY) {
            scopeStack.set(scopeStack.size() - 1, Scope.NONEMPTY_ARRAY);
        } else if (context == Scope.NONEMPTY_ARRAY) {
            buffer.append(',');
        } else if (context == Scope.DANGLING_KEY) {
            buffer.append(":");
            scopeStack.set(scopeStack.size() - 1, Scope.NONEMPTY_OBJECT);
        } else if (context == Scope.NULL) {
            return;
        } else {
            throw new SdkException();
        }
    }

    @Override
    public String toString() {
        // Returns null rather than an empty string when nothing has been written.
        return buffer.length() == 0 ? null : buffer.toString();
    }

}
