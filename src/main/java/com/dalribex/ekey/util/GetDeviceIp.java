/*
 * Returns the first non-loopback IPv4 address found while walking the network interfaces in the
 * order the system lists them. IPv6 addresses are passed over, and any exception during the walk
 * gives the empty string.
 */
package com.dalribex.ekey.util;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class GetDeviceIp {

	/** 本机的IPv4地址，没有时为空串 */
	public static String getIp(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}
}
