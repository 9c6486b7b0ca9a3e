/*
 * Protects a secret such as the PIN with a random AES-128 key, which is itself wrapped by an RSA
 * key pair held in the Android key store. Calls must come in order: the constructor loads the key
 * store, generateRSAKeyPair creates the pair under alias "pin", generateAESKey wraps a fresh key
 * and saves it in shared preferences, and only then can encrypt and decrypt work. Each encrypt or
 * decrypt call reads the wrapped key back and unwraps it with the private key. Failures are
 * printed and end in null or in an early return, never in a thrown exception.
 */
package com.ixdarix.domesticmobileapp.userdetails;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.support.annotation.RequiresApi;
import android.util.Base64;

import com.ixdarix.domesticmobileapp.di.Injection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

/**
 * Class responsible for the encryption and decryption of the PIN to be stored
 */
public class KeyStoreHelper {

    /**
     * Loaded once in the constructor and shared by every key lookup below.
     */
    private KeyStore keyStore;

    private static final String RSA_MODE =  "RSA/ECB/PKCS1Padding";
    private static final String AES_MODE = "AES/ECB/PKCS7Padding";
    /**
     * Alias of the RSA pair in the key store; it also forms the certificate subject "CN=pin".
     */
    private static final String KEY_ALIAS = "pin";
    /**
     * Shared-preferences key under which the Base64 form of the RSA-wrapped AES key is kept.
     */
    private static final String ENCRYPTED_KEY = "EncryptedKey";
    private static final String AndroidKeyStore = "AndroidKeyStore";

    private Context context;

    public KeyStoreHelper(Context context){
        this.context = context;
        try {
            keyStore = KeyStore.getInstance(AndroidKeyStore);
            // The Android key store takes no stream or password, but it must still be loaded
            // before containsAlias or getEntry can be called.
            keyStore.load(null);
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void generateRSAKeyPair(){
        try {
            // An existing pair is kept, so an AES key wrapped earlier can still be unwrapped.
            if (!keyStore.containsAlias(KEY_ALIAS)){
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // The pair's self-signed certificate is valid from now until 30 years ahead.
                end.add(Calendar.YEAR,30);
                KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                        .setAlias(KEY_ALIAS)
                        .setSubject(new X500Principal("CN="+KEY_ALIAS))
                        .setSerialNumber(BigInteger.TEN)
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .build();

                // Because the generator belongs to the key-store provider, the new pair is stored
                // under KEY_ALIAS, which is why the result of generateKeyPair is not kept.
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA",AndroidKeyStore);
                generator.initialize(spec);
                generator.generateKeyPair();
            }
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the bytes with the public key from the alias's certificate. With PKCS#1 padding the
     * input must fit in a single RSA block, which the 16-byte AES key does.
     */
    private byte[] rsaEncrypt(byte[] secret) throws Exception{
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)keyStore.getEntry(KEY_ALIAS, null);
        // Encrypt the text
        Cipher inputCipher = Cipher.getInstance(RSA_MODE,"AndroidOpenSSL");
        inputCipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        CipherOutputStream cipherOutputStream = new CipherOutputStream(
                outputStream, inputCipher);
        cipherOutputStream.write(secret);
        // Closing the stream runs the cipher's final step, so it must happen before the buffer is
        // read.
        cipherOutputStream.close();

        return outputStream.toByteArray();
    }

    /**
     * Unwraps with the private key, reading the plaintext one byte at a time into a list and then
     * copying it into an array of the same length.
     */
    private byte[] rsaDecrypt(byte[] encrypted) throws Exception {
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)keyStore.getEntry(KEY_ALIAS, null);
        Cipher output = Cipher.getInstance(RSA_MODE,"AndroidOpenSSL");
        output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());

        CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(encrypted), output);
        ArrayList<Byte> values = new ArrayList<>();
        int nextByte;
        while ((nextByte = cipherInputStream.read()) != -1) {
            values.add((byte)nextByte);
        }

        byte[] bytes = new byte[values.size()];
        for(int i = 0; i < bytes.length; i++) {
            bytes[i] = values.get(i);
        }

        return bytes;
    }

    /**
     * Does nothing if a wrapped key is already saved, so a key that has already encrypted data is
     * never replaced. It needs the RSA pair from generateRSAKeyPair.
     */
    public void generateAESKey(){
        SharedPreferences sharedPreferences = Injection.provideSharedPreferences();
        String encrypted = sharedPreferences.getString(ENCRYPTED_KEY,null);
        if (encrypted == null){
            // 128 / 8 = 16 random bytes, an AES-128 key.
            byte[] key = new byte[128 / 8];
            SecureRandom secureRandom = new SecureRandom();
            secureRandom.nextBytes(key);
            byte[] cipherText = new byte[0];
            try {
                cipherText = rsaEncrypt(key);
            } catch (Exception e) {
                e.printStackTrace();
                // Nothing is saved on failure, so a later call will try again.
                return;
            }
            String cipherTextString = Base64.encodeToString(cipherText,Base64.DEFAULT);

            SharedPreferences.Editor prefEdit = sharedPreferences.edit();
            prefEdit.putString(ENCRYPTED_KEY,cipherTextString);
            // commit writes synchronously, so the key is in place before this method returns.
            prefEdit.commit();
        }
    }

    /**
     * Unwraps the AES key on each call; it relies on generateAESKey having saved ENCRYPTED_KEY.
     */
    private Key getSecretKey(Context context) throws Exception{
        SharedPreferences sharedPreferences = Injection.provideSharedPreferences();
        String encryptedKeyB64 = sharedPreferences.getString(ENCRYPTED_KEY,null);
        byte[] encryptedKey = Base64.decode(encryptedKeyB64,Base64.DEFAULT);
        byte[] key = rsaDecrypt(encryptedKey);
        SecretKey secretKey = new SecretKeySpec(key,"AES");
        return secretKey;
    }

    /**
     * Returns the ciphertext as Base64, or null if any step fails. For example, a 5-byte secret
     * pads to one 16-byte block, which gives 24 Base64 characters plus the line break that
     * Base64.DEFAULT adds.
     */
    public String encrypt(Context context, byte[] secret){
        Cipher inputCipher = null;
        try {
            inputCipher = Cipher.getInstance(AES_MODE, "BC");
            // Errors from unwrapping the key reach the final catch of Exception.
            inputCipher.init(Cipher.ENCRYPT_MODE, getSecretKey(context));
            return Base64.encodeToString(inputCipher.doFinal(secret),Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes raw ciphertext bytes, so a string from encrypt must be Base64-decoded first. Returns
     * null on failure, for example a BadPaddingException when the data was encrypted under another
     * key.
     */
    public byte[] decrypt(Context context, byte[] encrypted){
        Cipher output = null;
        try {
            output = Cipher.getInstance(AES_MODE, "BC");
            output.init(Cipher.DECRYPT_MODE, getSecretKey(context));
            return output.doFinal(encrypted);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
