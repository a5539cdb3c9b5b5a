package app.status;

import com.google.android.gms.common.api.Status;

/**
 * Checked exception that keeps a Status. Its message joins two of the status's fields with a
 * colon, and an empty second part stands in for null.
 */
public class StatusException extends Exception {
   public final Status status;

   public StatusException(Status status) {
      super(status.k + ": " + (status.l == null ? "" : status.l));
      this.status = status;
   }
}
