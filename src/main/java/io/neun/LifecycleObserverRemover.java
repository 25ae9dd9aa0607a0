/*
 * A no-argument Kotlin function object that holds a ProcessLifecycleOwner and an observer. When
 * invoked, it gets the owner's lifecycle and calls its d method with the observer. The call is
 * skipped if the owner or the lifecycle is null, and invoke then returns Unit.INSTANCE.
 */
package io.neun;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import kotlin.jvm.functions.Function0;

public final class LifecycleObserverRemover extends LambdaBase implements Function0 {
   public final ProcessLifecycleOwner owner;
   public final LifecycleObserver observer;

   @Override
   public final Object invoke() {
      ProcessLifecycleOwner owner = this.owner;
      if (owner != null) {
         Lifecycle lifecycle = owner.getLifecycle();
         if (lifecycle != null) {
            lifecycle.d(this.observer);
         }
      }
      return Unit.INSTANCE;
   }

   public LifecycleObserverRemover(ProcessLifecycleOwner owner, LifecycleObserver observer) {
      super(0);
      this.owner = owner;
      this.observer = observer;
   }
}
