/*
 * Declares a named callback that is handed a Transaction through attach.
 */
package config.service;

import transaction.Transaction;

public interface ServiceCallback {
    String getName();

    void attach(Transaction service);
}
