/*
 * Returns the MD5 of the string's default-charset bytes as 32 lowercase hex characters, two per
 * digest byte.
 */
package com.android.framework.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 公共工具类
 */
public class FrameUtils
{
    /**
     * 获取Md5加密
     * @param string
     * @return
     */
    public static String getMD5(String string)
    {
	String uniqueID = "";
	MessageDigest md = null;
	try
	{
	    md = MessageDigest.getInstance("MD5");
	}
	catch (NoSuchAlgorithmException e)
	{
	    e.printStackTrace();
	}
	md.update(string.getBytes());
	byte p_md5Data[] = md.digest();
	for (int i = 0; i < p_md5Data.length; i++)
	{
	    int b = (0xFF & p_md5Data[i]);
	    // Values 0 to 15 print as one hex digit, so a leading "0" keeps the width: 0x0a becomes
	    // "0a".
	    if (b <= 0xF)
		uniqueID += "0";
	    uniqueID += Integer.toHexString(b);
	}
	return uniqueID;
    }
}
