/*
 * Gives each thread its own new Random, created on that thread's first get.
 */
package app.random;

import java.util.Random;

public final class RandomThreadLocal extends ThreadLocal {
   @Override
   public final Object initialValue() {
      return new Random();
   }
}
