/*
 * Reports the current connection kind as a short label and finds the device's IPv4 address, either
 * from the Wi-Fi connection info or by scanning the network interfaces. Each method is static and
 * works independently.
 */
package com.example.zxwfz.ui.untils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络类型与本机IP
 */
public class GetNetype {

	public static String getNetype(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network, or one that is not connected, gives the no-network label.
		if (info == null || !info.isConnected()) {
			return "无网络";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return "数据";
		}
		// Other kinds, such as ethernet, fall back to the system's type name.
		return info.getTypeName();
	}

	public static String getwifiIp(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ip = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
		// getIpAddress packs the address with the first part in the lowest byte, so 0x0101A8C0
		// reads 192.168.1.1. Without Wi-Fi info, ip is 0 and the result is 0.0.0.0.
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
	}

	public static String getLocalIp() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// A length of 4 keeps IPv4 only; the first non-loopback address in interface
					// order wins, and an empty string comes back when none is found or an error
					// occurs.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
