/*
 * Computes an HMAC-SHA256 of a UTF-8 string with the given key and returns it as lowercase hex.
 * Each call builds and initializes a new Mac, so calls keep no state between them.
 */
package app.base.ui.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

// A keyed hash (HMAC-SHA256) written as hex digits
public class Hasher
{
	private final String key;

	public Hasher(String key)
	{
		this.key = key;
	}

	public String hash(String input)
	{
		try
		{
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			StringBuilder sb = new StringBuilder();
			for(byte b : mac.doFinal(input.getBytes(StandardCharsets.UTF_8)))
			{
				// Each byte becomes two hex digits, so the 32-byte result gives 64 characters;
				// %02x prints a negative byte as its unsigned value, so -1 becomes "ff".
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		}
		catch(GeneralSecurityException e)
		{
			// Java platforms must support HmacSHA256, so a failure here is unexpected and is
			// rethrown as an unchecked exception.
			throw new IllegalStateException(e);
		}
	}
}
