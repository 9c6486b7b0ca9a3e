/*
 * Checks under Robolectric that generateAESKey writes no "EncryptedKey" preference when there is
 * no RSA key pair to encrypt the new AES key with.
 */
package com.ixdarix.domesticmobileapp.userdetails;

import static org.junit.Assert.assertNull;

import com.ixdarix.domesticmobileapp.di.Injection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The PIN's key: one that could not be encrypted is not kept. */
@RunWith(RobolectricTestRunner.class)
public class KeyStoreHelperTest {
    @Test
    public void anAesKeyWithoutItsRsaKeyPairIsNotStored() {
        new KeyStoreHelper(RuntimeEnvironment.getApplication()).generateAESKey();
        assertNull(Injection.provideSharedPreferences().getString("EncryptedKey", null));
    }
}
