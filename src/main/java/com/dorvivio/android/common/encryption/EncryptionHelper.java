/*
 * Encrypts a message with RSA-OAEP under a public key rebuilt from modulus and exponent strings,
 * and encrypts or decrypts user passwords with AES under a key held in the class, as uppercase hex
 * text. The salted variants prepend a random integer and a delimiter before encrypting and strip
 * them after decrypting, so a value must be decrypted by the variant that encrypted it.
 */
package com.dorvivio.android.common.encryption;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionHelper {
	private static final String USER_PASSWORD_ENCRYPTION_KEY = "YOUR_AES_KEY_16B";
	private static final String USER_PASSWORD_SALT_DELIMITER = "#";
	/**
	 * Seeded once from the clock; its ints, which may be negative, become password salts.
	 */
	private static final Random m_random = new Random(System.currentTimeMillis());
	
	public static byte[] CreateRSAEncryptedMessage(String msg, String RSAPublicKeyModulus, String RSAPublicKeyExponent) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException
	{
		 byte[] modulusBytes = Base64Helper.decode(RSAPublicKeyModulus.toCharArray(), 0, RSAPublicKeyModulus.toCharArray().length);
		 // Signum 1 reads the bytes as an unsigned magnitude, so a set high bit in the first byte
		 // never yields a negative value.
		 BigInteger modulus = new BigInteger(1, modulusBytes);
		 byte[] exponentBytes = Base64Helper.decode(RSAPublicKeyExponent.toCharArray(), 0, RSAPublicKeyExponent.toCharArray().length);
		 BigInteger exponent = new BigInteger(1, exponentBytes);
		 
		 RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulus, exponent); 
		 KeyFactory fact = KeyFactory.getInstance("RSA");
		 PublicKey pubKey = fact.generatePublic(keySpec);

		 // OAEP is randomized, so equal messages give different ciphertexts; a message too long
		 // for the key size makes doFinal fail.
		 Cipher cipher = Cipher.getInstance("RSA/NONE/OAEPPadding");
		 cipher.init(Cipher.ENCRYPT_MODE, pubKey);
		 byte[] msgBytes  = msg.getBytes("UTF8");
		 return cipher.doFinal(msgBytes);
	}
	
	public static String encryptUserPassword(String clearPassword) throws Exception{
		return encrypt(USER_PASSWORD_ENCRYPTION_KEY, clearPassword);		
	}

    // add a random number as salt for password encryption
    public static String encryptUserPasswordWithSalt(String password) throws Exception{
        // Example: salt -42 and password p#w give -42#p#w; an int never contains the delimiter.
        String toEncrypt = m_random.nextInt() + USER_PASSWORD_SALT_DELIMITER + password;
        return encrypt(USER_PASSWORD_ENCRYPTION_KEY, toEncrypt);
    }

	public static String decryptUserPassword(String encryptedPassword) throws Exception{
		return decrypt(USER_PASSWORD_ENCRYPTION_KEY, encryptedPassword);		
	}

    public  static String decryptUserPasswordWithSalt(String encryptedPassword) throws Exception{
        String decrypted = decrypt(USER_PASSWORD_ENCRYPTION_KEY, encryptedPassword);
        // Only the first delimiter counts, so -42#p#w yields p#w; without one, indexOf gives -1
        // and the whole text is returned.
        int delimiterIndex = decrypted.indexOf(USER_PASSWORD_SALT_DELIMITER);
        return decrypted.substring(delimiterIndex + 1);
    }

	private static String encrypt(String key, String clearText) throws Exception {
	    // The key is the UTF-8 bytes of the key string, which must be 16, 24 or 32 bytes long or
	    // init throws; decrypt must build it the same way.
	    byte[] keyAsBytesArray = key.getBytes("UTF8"); 
	    SecretKeySpec skeySpec = new SecretKeySpec(keyAsBytesArray, "AES"); 
	    Cipher cipher = Cipher.getInstance("AES"); 
	    cipher.init(Cipher.ENCRYPT_MODE, skeySpec); 
	    byte[] enc = cipher.doFinal(clearText.getBytes("UTF8")); 
	    return toHex(enc);
	}
	
	private static String decrypt(String key, String encryptedText) throws Exception {
		    byte[] keyAsBytesArray = key.getBytes("UTF8"); 
		    byte[] enc = hexStringToBytesArray(encryptedText);
		    SecretKeySpec skeySpec = new SecretKeySpec(keyAsBytesArray, "AES");
		    Cipher cipher = Cipher.getInstance("AES"); 
		    cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		    byte[] dec = cipher.doFinal(enc);
		    
		    return new String(dec, "UTF8");
		  }
	
	public static byte[] hexStringToBytesArray(String hexString) {
		  // Each character pair becomes one byte and an odd trailing character is ignored; FF or
		  // ff parses to 255, which byteValue wraps to -1.
		  int len = hexString.length() / 2;
		  byte[] result = new byte[len];
		  for (int i = 0; i < len; i++)
		    result[i] = Integer.valueOf(hexString.substring(2*i, 2*i+2), 16).byteValue();
		  return result;
		}
	
	private static final String HEX = "0123456789ABCDEF";
	
	public static String toHex(byte[] buf) {
	    if (buf == null)
	      return "";
	    StringBuffer result = new StringBuffer(2*buf.length);
	    for (int i = 0; i < buf.length; i++) {
	      appendHex(result, buf[i]);
	    }
	    return result.toString();
	  }
	  private static void appendHex(StringBuffer sb, byte b) {
	    // Masking removes the sign extension of b>>4: byte -1 gives nibbles 15 and 15, hence FF,
	    // while 0x3A gives 3 and 10, hence 3A.
	    sb.append(HEX.charAt((b>>4)&0x0f)).append(HEX.charAt(b&0x0f));
	  }
}
