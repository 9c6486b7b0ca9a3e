/*
 * Subclasses AccountDataStore without adding behaviour; its constructor only passes the given
 * DatabaseManagerContract to the parent.
 */
package com.ixdarix.domesticmobileapp.fake;

import com.ixdarix.domesticmobileapp.database.AccountDataStore;
import com.ixdarix.domesticmobileapp.database.DatabaseManagerContract;

public class FakeAccountDataStore extends AccountDataStore {

    public FakeAccountDataStore(DatabaseManagerContract databaseManager) {
        super(databaseManager);
    }
}
