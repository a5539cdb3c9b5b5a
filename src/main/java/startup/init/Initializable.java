package startup.init;

/** Marker for objects that take part in start-up initialisation. */
public interface Initializable {
}
