/*
 * Reports w_2 as its referenced class, and builds its equality, hash and text from that class.
 * Every instance equals every other, because the class comparison in equals always matches.
 * toString appends a note that Kotlin reflection is not available.
 */
package app.reflect;

import androidx.activity.w_2;

public final class ReflectionFallbackClass implements ClassSupplier {

   @Override
   public final Class getReferencedClass() {
      return w_2.class;
   }

   @Override
   public final boolean equals(Object other) {
      boolean result;
      if (other instanceof ReflectionFallbackClass) {
         ((ReflectionFallbackClass)other).getClass();
         if (w_2.class.equals(w_2.class)) {
            result = true;
            return result;
         }
      }

      result = false;
      return result;
   }

   @Override
   public final int hashCode() {
      return w_2.class.hashCode();
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append(w_2.class.toString());
      builder.append(" (Kotlin reflection is not available)");
      return builder.toString();
   }
}
