package transaction;

/** What a ServiceCallback is attached to. */
public interface Transaction {
}
