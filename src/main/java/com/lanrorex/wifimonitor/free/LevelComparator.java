package com.lanrorex.wifimonitor.free;

import java.util.Comparator;

final class LevelComparator implements Comparator {

	public LevelComparator() {
		super();
	}
	
	@Override
	public int compare(Object obj, Object obj1) {
		return compareByLevel((WifiNetwork) obj, (WifiNetwork) obj1);
	}
	
    public int compareByLevel(WifiNetwork wifi_network, WifiNetwork wifi_network1)
    {
        // Orders by the compareTo of the values getRssiText returns, not by a parsed numeric signal.
        return wifi_network.getRssiText().compareTo(wifi_network1.getRssiText());
    }
    
}
