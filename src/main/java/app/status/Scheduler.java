package app.status;

import android.os.Looper;

import androidx.activity.result.c_2;

import common.StatusHandler;

/**
 * Holds a StatusHandler. To build DEFAULT, a new StatusHandler and the main Looper are put into
 * the c_2 builder whenever it holds none. The constructor stores only the handler.
 */
public final class Scheduler {
   public static final Scheduler DEFAULT;
   public final StatusHandler handler;

   static {
      c_2 builder = new c_2(21);
      if ((StatusHandler) builder.k == null) {
         builder.k = new StatusHandler(29, null);
      }

      if ((Looper) builder.l == null) {
         builder.l = Looper.getMainLooper();
      }

      DEFAULT = new Scheduler((StatusHandler) builder.k, (Looper) builder.l);
   }

   public Scheduler(StatusHandler handler, Looper looper) {
      this.handler = handler;
   }
}
