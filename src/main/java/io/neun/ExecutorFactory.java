/*
 * Creates an executor backed by one worker thread, so tasks run one at a time in submission order,
 * and returns it wrapped in ExecutorWrapper.
 */
package io.neun;

import android.annotation.SuppressLint;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ExecutorFactory {
   @SuppressLint("ThreadPoolCreation")
   public static Executor createSingleThreadExecutor() {
      @SuppressLint("ThreadPoolCreation") ExecutorService executorService = Executors.newSingleThreadExecutor();

      return new ExecutorWrapper(executorService);
   }
}
