/*
 * Computes the CRC-32 checksum of a byte array, returned as an unsigned 32-bit value in a long.
 */
package com.zenderel.util;

import java.util.zip.CRC32;

public class FSUtil {

	/**
	 * Returns the CRC-32 checksum of the given bytes.
	 */
	public static long crc32(byte[] bytes) {
		CRC32 crc = new CRC32();
		crc.update(bytes);
		return crc.getValue();
	}
}
