package config;

/** Settings handed to a service through ServiceParams. */
public interface Settings {
}
