package com.lanrorex.wifimonitor.free;

import java.util.Comparator;

final class LevelComparator implements Comparator {

	public LevelComparator() {
		super();
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByLevel((WifiNetwork) lhs, (WifiNetwork) rhs);
	}
	
    public int compareByLevel(WifiNetwork lhs, WifiNetwork rhs)
    {
        // Orders by the compareTo of the values getRssiText returns, not by a parsed numeric signal.
        return lhs.getRssiText().compareTo(rhs.getRssiText());
    }
    
}
