package config.service;

/** A service made by a {@link ServiceFactory}. */
public interface Service {
}
