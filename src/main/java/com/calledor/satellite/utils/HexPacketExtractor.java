package com.calledor.satellite.utils;

public class HexPacketExtractor {
    private final String packetHead;
    private final String packetTail;

    // Constructor to initialize packet boundaries
    public HexPacketExtractor(String head, String tail) {
        // Both markers are uppercased once, so matching against the uppercased input ignores case.
        // Null markers throw here.
        this.packetHead = head.toUpperCase();
        this.packetTail = tail.toUpperCase();
    }

    /**
     * Extract the first full data packet from hexadecimal string input
     *
     * @param hexInput Hexadecimal string containing data packets
     * @return Extracted data packet, or null if not found
     */
    public String extractPacket(String hexInput) {
        // Remove any whitespace and convert to uppercase
        hexInput = hexInput.replaceAll("\\s+", "").toUpperCase();

        // Find the start of the packet
        int startIndex = hexInput.indexOf(packetHead);
        if (startIndex == -1) {
            return null; // Packet head not found
        }

        // Find the end of the packet
        int endIndex = hexInput.indexOf(packetTail, startIndex + packetHead.length());
        if (endIndex == -1) {
            return null; // Packet tail not found
        }

        // Extract and return the full packet
        return hexInput.substring(startIndex, endIndex + packetTail.length());
    }

}
