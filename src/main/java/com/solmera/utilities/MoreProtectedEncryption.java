/*
 * Derives an AES key from three strings and uses it to encrypt text into a file and decrypt it
 * back. generateKey hashes the joined strings with SHA-1 and keeps 16 bytes. encodeFile and
 * decodeFile use the bare AES transformation, so the provider's default mode and padding apply to
 * both. saveFile and the File overload of decodeFile add file I/O, print any exception and return
 * null.
 */
package com.solmera.utilities;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import opt.log.OmLogger;

public class MoreProtectedEncryption {

	private static String algorithm = "AES";

	public static SecretKey generateKey(String signature, String userName, String salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] key = new byte[0];
        try {
            // The order is salt, userName, signature; the same three strings always give the same
            // key, and reordering them gives a different one.
            key = (salt+userName+signature).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        MessageDigest sha = null;
        try {
            sha = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        key = sha.digest(key);
        // SHA-1 yields 20 bytes; keeping the first 16 gives a 128-bit AES key.
        key = Arrays.copyOf(key, 16); // use only first 128 bit
        return new SecretKeySpec(key, "AES");
	}
	
	public static byte[] encodeFile(SecretKey secretKey, byte[] fileData) throws Exception
	{
		byte[] key = secretKey.getEncoded();
		SecretKeySpec secretKeySpec = new SecretKeySpec(key, 0, key.length, algorithm);
		Cipher cipher = Cipher.getInstance(algorithm);
		cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
		return cipher.doFinal(fileData);
	}

	public static byte[] decodeFile(SecretKey secretKey, byte[] fileData) throws Exception
	{
		byte[] key = secretKey.getEncoded();
		SecretKeySpec secretKeySpec = new SecretKeySpec(key, 0, key.length, algorithm);
		Cipher cipher = Cipher.getInstance(algorithm);
		cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
		return cipher.doFinal(fileData);
	}

	public static byte[] saveFile(String bytes, File file, SecretKey secretKey) {
		try {
			// getBytes here and new String on decoding both use the platform default charset, so
			// text round-trips only when both sides share it.
			byte[] encodedBytes = encodeFile(secretKey, bytes.getBytes());
			BufferedOutputStream bufferedOuputStream = new BufferedOutputStream(new FileOutputStream(file));
			try {
				bufferedOuputStream.write(encodedBytes);
				bufferedOuputStream.flush();
			} finally {
				bufferedOuputStream.close();
			}
			// Returns the ciphertext that was written, or null on any failure.
			return encodedBytes;
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String decodeFile(File file, SecretKey secretKey)
	{
			try{
				byte[] fileData = decodeFile(secretKey, readFile(file));
		
				String contents = new String(fileData);
				Log.e("MainActivity", "DECODED FILE CONTENTS length : " + contents.length());
				  return contents;
			} catch (Exception e) {
				e.printStackTrace();
			}
		return null;
	}
	
	public static byte[] readFile(File file) {
		// The cast assumes the file size fits in an int.
		int length = (int) file.length();
		OmLogger.logger.info("MainActivity","Decrypting file size ==="+length);
		byte[] bytes = new byte[length];
		try {
			BufferedInputStream bufferdInputStream = new BufferedInputStream(
					new FileInputStream(file));
			try {
				bufferdInputStream.read(bytes);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				bufferdInputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		return bytes;
	}
}
