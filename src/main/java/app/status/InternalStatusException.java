package app.status;

import com.google.android.gms.common.api.Status;

public final class InternalStatusException extends StatusException {
   /**
    * Protected in a final class, so only this package can construct it.
    */
   protected InternalStatusException() {
      // Status code 8 is an internal error.
      super(new Status(8, null));
   }
}
