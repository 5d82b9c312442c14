/*
 * Ordered list of values written as a JSON array through JsonWriter. Equality and hash code follow
 * the list contents, and toString returns the serialized text, or null when writing throws
 * SdkException.
 */
package com.pelvavik.plugin;

import java.util.ArrayList;
import java.util.List;

public class JsonArray {
   public final List<Object> items;


   public JsonArray() {
      ArrayList<Object> list = new ArrayList<>();
      this.items = list;
   }

   public void writeTo(JsonWriter writer) throws SdkException {
      JsonWriter.Scope openScope = JsonWriter.Scope.EMPTY_ARRAY;
      writer.open(openScope, "[");

      for(Object item : this.items) {
         writer.value(item);
      }

      JsonWriter.Scope emptyScope = JsonWriter.Scope.EMPTY_ARRAY;
      JsonWriter.Scope nonEmptyScope = JsonWriter.Scope.NONEMPTY_ARRAY;
      // Both array scopes are passed, so close has both states available for an array with zero or
      // more items.
      writer.close(emptyScope, nonEmptyScope, "]");
   }

   /**
    * Two arrays are equal only when the other object is also a JsonArray whose items match element
    * by element in the same order.
    */
   public boolean equals(Object other) {
      boolean result;
      if(other instanceof JsonArray) {
         List<Object> otherItems = ((JsonArray)other).items;
         if(otherItems.equals(this.items)) {
            result = true;
            return result;
         }
      }

      result = false;
      return result;
   }

   public int hashCode() {
      return this.items.hashCode();
   }

   public String toString() {
      String text = null;

      try {
         JsonWriter writer = new JsonWriter();
         this.writeTo(writer);
         text = writer.toString();
      } catch (SdkException e) {
         // serialization failed; returns null
      }

      return text;
   }
}
