package app.status;

import feature.Feature;

/**
 * Unsupported-operation error that keeps the missing Feature. Its message is "Missing " followed
 * by that feature.
 */
public final class MissingFeatureException extends UnsupportedOperationException {
   public final Feature feature;

   public MissingFeatureException(Feature feature) {
      this.feature = feature;
   }

   @Override
   public final String getMessage() {
      return "Missing " + this.feature;
   }
}
