package cn.weltalin.asxhl2007.gameframework.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	/**
	 * 用MD5算法对字节进行加密
	 * 
	 * @param data
	 *            要加密的字节
	 * @return 如果成功加密，返回加密后的字节，否则返回null
	 */
	public static byte[] encrypt(byte[] data) {
		// Stays null when the MD5 algorithm is unavailable, so callers must check for null.
		byte[] md5 = null;

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(data);
			md5 = md.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return md5;
	}

	/**
	 * 将字节数组转换成16进制数字符串
	 * 
	 * @param data
	 *            需要转换的字节
	 * @param seperator
	 *            分隔符
	 * @return 16进制数字符串
	 */
	public static String toHexString(byte[] data, String seperator) {
		StringBuilder sb = new StringBuilder();

		for (byte b : data) {
			// Masking gives 0 to 255. Each byte becomes two digits, e.g. 0x0A gives "0a",
			// and every byte, including the last, is followed by the separator.
			int value = b & 0xFF;
			String hex = Integer.toHexString(0x100 | value).substring(1);
			sb.append(hex).append(seperator);
		}

		return sb.toString();
	}
}
