/*
 * Wraps key listeners and input connections for one EditText, delegating through an inner b whose
 * only concrete form here is a. Building it adds an au2 text watcher to the EditText and sets its
 * editable factory from tt2, and c(flag) forwards to that watcher.
 */
package io.neun;

import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public final class st2 {
   public int b = Integer.MAX_VALUE;
   public int c = 0;
   public final b a;

   public st2(@NonNull EditText editText, boolean flag) {
      hp5.h(editText, "editText cannot be null");
      this.a = new a(editText, flag);
   }

   @Nullable
   public KeyListener a(@Nullable KeyListener listener) {
      return this.a.a(listener);
   }

   @Nullable
   public InputConnection b(@Nullable InputConnection connection, @NonNull EditorInfo info) {
      // A null connection returns null without reaching the delegate.
      return connection == null ? null : this.a.b(connection, info);
   }

   public void c(boolean flag) {
      this.a.c(flag);
   }

   @RequiresApi(19)
   public static class a extends b {
      public final EditText a;
      public final au2 b;

      public a(@NonNull EditText editText, boolean flag) {
         this.a = editText;
         this.b = new au2(editText, flag);
         editText.addTextChangedListener(this.b);
         editText.setEditableFactory(tt2.getInstance());
      }

      @Override
      public KeyListener a(@Nullable KeyListener listener) {
         // A listener that is already a wt2 is returned as is, so repeated calls never wrap it
         // twice. Null stays null, and a NumberKeyListener also passes through unwrapped.
         if (listener instanceof wt2) {
            return listener;
         } else if (listener == null) {
            return null;
         } else {
            return (KeyListener)(listener instanceof NumberKeyListener ? listener : new wt2(listener));
         }
      }

      @Override
      public InputConnection b(@NonNull InputConnection connection, @NonNull EditorInfo info) {
         // An existing ut2 is returned unchanged; any other connection is wrapped together with
         // this EditText and the EditorInfo.
         return (InputConnection)(connection instanceof ut2 ? connection : new ut2(this.a, connection, info));
      }

      @Override
      public void c(boolean flag) {
         this.b.c(flag);
      }
   }

   /**
    * Each method here executes throw null, which throws NullPointerException, so only a subclass
    * such as a gives working behavior.
    */
   public static class b {
      @Nullable
      public KeyListener a(@Nullable KeyListener listener) {
         throw null;
      }

      public InputConnection b(@NonNull InputConnection connection, @NonNull EditorInfo info) {
         throw null;
      }

      public void c(boolean flag) {
         throw null;
      }
   }
}
