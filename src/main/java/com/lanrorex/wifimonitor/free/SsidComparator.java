/*
 * Orders WifiNetwork objects by SSID, ignoring case. Elements of any other type fail the cast.
 */
package com.lanrorex.wifimonitor.free;

import java.util.Comparator;

final class SsidComparator implements Comparator {

	public SsidComparator() {
		super();
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareBySsid((WifiNetwork) lhs, (WifiNetwork) rhs);
	}

	public int compareBySsid(WifiNetwork lhs, WifiNetwork rhs) {
		return lhs.getSsid().compareToIgnoreCase(rhs.getSsid());
	}
	  
}
