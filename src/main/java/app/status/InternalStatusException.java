package app.status;

public final class InternalStatusException extends StatusException {
   /**
    * Protected in a final class, so only this package can construct it.
    */
   protected InternalStatusException() {
      super(null);
   }
}
