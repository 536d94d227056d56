package cn.weltalin.asxhl2007.gameframework.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MD5Test {
	@Test
	public void digestOfAbcInHexWithSeparatorAfterEachByte() throws Exception {
		byte[] digest = MD5.encrypt("abc".getBytes("UTF-8"));
		assertEquals(16, digest.length);
		// A byte below 0x10 is two digits: 0x01 gives "01".
		assertEquals("90:01:50:98:3c:d2:4f:b0:d6:96:3f:7d:28:e1:7f:72:", MD5.toHexString(digest, ":"));
	}
}
