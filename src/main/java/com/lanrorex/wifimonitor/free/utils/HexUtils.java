package com.lanrorex.wifimonitor.free.utils;

public class HexUtils {

	//check if a string is all hex characters
	public static boolean isHexString(String password)
	{
		// Null and empty input both return false, because + needs at least one character.
		return password != null && password.matches("[0-9A-Fa-f]+");
	}
}
