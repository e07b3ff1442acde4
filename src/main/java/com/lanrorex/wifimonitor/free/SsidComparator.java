package com.lanrorex.wifimonitor.free;

import java.util.Comparator;

final class SsidComparator implements Comparator {

	public SsidComparator() {
		super();
	}

	@Override
	public int compare(Object obj, Object obj1) {
		return compareBySsid((WifiNetwork)obj, (WifiNetwork)obj1);
	}

	public int compareBySsid(WifiNetwork wn, WifiNetwork wn1) {
		// Case is ignored, so SSIDs differing only in case compare equal.
		return wn.getSsid().compareToIgnoreCase(wn1.getSsid());
	}
	  
}
