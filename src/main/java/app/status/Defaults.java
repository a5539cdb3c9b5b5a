package app.status;

/**
 * Exposes one shared DefaultValues instance as the constant INSTANCE.
 */
public interface Defaults {
   DefaultValues INSTANCE = new DefaultValues();
}
