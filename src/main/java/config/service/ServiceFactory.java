package config.service;

/**
 * A factory for instances of a {@link Service} class.
 */
public interface ServiceFactory {
    /**
     * Creates a new instance of a service.
     *
     * @param params The set of input parameters to use in the operation.
     */
    Service create(ServiceParams params);
}
