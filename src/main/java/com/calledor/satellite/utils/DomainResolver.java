/*
 * Resolves a host name through the system resolver and keeps only the IPv4 results as dotted
 * strings. Two wrappers turn failures into an empty list or null for callers that do not handle
 * exceptions.
 */
package com.calledor.satellite.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 域名解析工具类
 */
public class DomainResolver {

    /**
     * 将域名解析为不可变的 IPv4 地址列表
     *
     * @param domain 要解析的域名
     * @return 包含所有 IPv4 地址的不可变列表
     */
    public static List<String> resolveToIPv4(String domain)
            throws UnknownHostException {
        // A null or blank name is rejected here; safeResolveToIPv4 catches this, but getFirstIPv4
        // does not, so the exception escapes from it.
        if (domain == null || domain.trim().isEmpty()) {
            throw new IllegalArgumentException("域名不能为空");
        }
        // 获取域名对应的所有 IP 地址
        InetAddress[] addresses = InetAddress.getAllByName(domain);
        // 过滤出 IPv4 地址
        List<String> ipv4Addresses = new ArrayList<>();
        for (InetAddress ip : addresses) {
            if (ip instanceof Inet4Address) {
                ipv4Addresses.add(ip.getHostAddress());
            }
        }
        // The list keeps the resolver's order and is empty when the host has only IPv6 addresses.
        return Collections.unmodifiableList(ipv4Addresses);
    }

    public static List<String> safeResolveToIPv4(String domain) {
        try {
            return resolveToIPv4(domain);
        } catch (UnknownHostException e) {
            // Frame 0 of a freshly made Throwable is this method, so the message names this class
            // and the line of that expression.
            System.err.println(
                    "解析失败: " + new Throwable().getStackTrace()[0].getClassName() + "," + new Throwable().getStackTrace()[0].getLineNumber() + "," + e
            );
            return Collections.emptyList();
        } catch (IllegalArgumentException e) {
            System.err.println("参数错误: " +
                    new Throwable().getStackTrace()[0].getClassName() + "," + new Throwable().getStackTrace()[0].getLineNumber() + "," +
                    e);
            return Collections.emptyList();
        }
    }

    public static String getFirstIPv4(String domain) {
        try {
            List<String> ipList = resolveToIPv4(domain);
            // Returns null both for an unknown host and for a host with no IPv4 address.
            return ipList.isEmpty() ? null : ipList.get(0);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
