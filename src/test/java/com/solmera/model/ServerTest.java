package com.solmera.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ServerTest {

    private static int quality(long ping, long speed, long connections) {
        return new Server("public-vpn-1", "Japan", "JP", ping, speed, connections, "").getQuality();
    }

    @Test
    public void qualityCountsFastNearAndNotCrowded() {
        assertEquals(3, quality(20, 20000000, 10));
        assertEquals(3, quality(50, 10000000, 49));
        assertEquals(2, quality(50, 10000000, 50));
        assertEquals(1, quality(51, 9999999, 0));
        assertEquals(0, quality(200, 1000, 100));
        // -1: the row held no number
        assertEquals(1, quality(-1, 20000000, -1));
    }
}
