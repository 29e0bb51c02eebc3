// Replacement for DBFlow 4's Transaction, written for this app's calls; not DBFlow's code.
package com.raizlabs.android.dbflow.structure.database.transaction;

/**
 * One background database run, handed to its callbacks.
 */
public class Transaction {

    public interface Error {

        void onError(Transaction transaction, Throwable error);
    }

    public interface Success {

        void onSuccess(Transaction transaction);
    }
}
