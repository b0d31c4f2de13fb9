/*
 * Supplies a Random kept per thread in a RandomThreadLocal, so each calling thread gets its own
 * instance; the value passes through NullChecks.checkNotNull before the cast.
 */
package app.random;

import app.reflect.NullChecks;

import java.util.Random;

public final class ThreadLocalRandomSource extends RandomSource {
   public final RandomThreadLocal implStorage = new RandomThreadLocal();

   @Override
   public final Random getRandom() {
      Object random = this.implStorage.get();
      NullChecks.checkNotNull(random, "implStorage.get()");
      return (Random) random;
   }
}
