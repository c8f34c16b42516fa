package com.lorsaza.management.common.auth;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Security;

import org.apache.log4j.Logger;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.engines.AESLightEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Security utilities class.
 */
public class SecurityUtils
{
    private static Logger logcat;
    
    static {
        Security.addProvider(new BouncyCastleProvider());
        logcat = Logger.getLogger(SecurityUtils.class);
    }
    
    /**
     * Generates a secure key using secure random generation
     * @param keyLength length of key in bytes
     * @return the random key or null, if exception occured
     */
    public static byte[] generateSecureRandomKey(int keyLength)
    {
        try
        {
            SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
            byte[] seed = random.generateSeed(keyLength);
            logcat.debug("Created random seed " + seed.length);
            return seed;
        }
        catch (Exception e)
        {
            logcat.error("Failed to create random seed", e);
        }
        return null;
    }
    
    /**
     * Performs a keyed md5 digest operation
     * @param key
     * @param buffer
     * @return 
     */
    public static byte[] getKeyedMD5Digest(byte[] key, byte[] buffer)
    {
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(key);
            return digest.digest(buffer);
        }
        catch (Exception e)
        {
            logcat.error("Exception occured when trying to calculate message digest: " + e.getMessage());
            return null;   
        }
    }
        
    private static byte[] callCipher(byte[] buffer, BufferedBlockCipher blockCipher) throws CryptoException
    {
        byte[] outputBuffer = new byte[blockCipher.getOutputSize(buffer.length)];
        int length = blockCipher.processBytes(buffer, 0, buffer.length, outputBuffer, 0);
        length += blockCipher.doFinal(outputBuffer, length);
    
        if(length < outputBuffer.length)
        {
            byte[] output = new byte[length];
            System.arraycopy(outputBuffer, 0, output, 0, length);
            outputBuffer = output;
        }
        return outputBuffer;   
    }
    
    /**
     * Encrypts a buffer using a key and using AES cipher in CBC mode
     * @param buffer
     * @param key
     * @return the encrypted buffer or null if exception occured
     */
    public static byte[] encrypt(byte[] buffer, byte[] key)
    {
        try
        {
            if(buffer == null || buffer.length == 0)
            {
                return new byte[0];
            }
            
            System.currentTimeMillis();
            AESLightEngine aesEngine = new AESLightEngine();
            BufferedBlockCipher blockCipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(aesEngine));
            blockCipher.init(true, new KeyParameter(key));

            return callCipher(buffer, blockCipher);
        }
        catch(CryptoException e)
        {
            logcat.error("Exception occured when trying to decrypt a buffer: " + e.getMessage());
            return null;   
        }
    }
    
    /**
     * Decrypts a buffer using a key and using AES cipher in CBC mode
     * @param buffer
     * @param key
     * @return the decrypted buffer or null if exception occured
     */
    public static byte[] decrypt(byte[] buffer, byte[] key)
    {
        try
        {
            if(buffer == null || buffer.length == 0)
            {
                // trick - no point in decrypting an empty buffer
                return new byte[0];
            }
            
            AESLightEngine aesEngine = new AESLightEngine();
            BufferedBlockCipher blockCipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(aesEngine));
            blockCipher.init(false, new KeyParameter(key));

            return callCipher(buffer, blockCipher);
        }
        catch(CryptoException e)
        {
            logcat.error("Exception occured when trying to decrypt a buffer: " + e.getMessage());
            return null;   
        }
    }
}
