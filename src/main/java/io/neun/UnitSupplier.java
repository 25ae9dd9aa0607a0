/*
 * A shared, stateless no-argument function whose invoke does nothing but return Unit.INSTANCE.
 */
package io.neun;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UnitSupplier extends kotlin.jvm.internal.Lambda implements Function0 {
   public static final UnitSupplier INSTANCE = new UnitSupplier();

   public UnitSupplier() {
      super(0);
   }

   @Override
   public final Object invoke() {
      return Unit.INSTANCE;
   }
}
