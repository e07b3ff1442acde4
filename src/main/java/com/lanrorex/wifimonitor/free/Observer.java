package com.lanrorex.wifimonitor.free;

/**
 * Declares no methods, so implementing it adds no contract.
 */
public interface Observer {
}
