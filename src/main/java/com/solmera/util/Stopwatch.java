package com.solmera.util;

/**
 * Started when created.
 */
public class Stopwatch {

    private final long startTime;

    public Stopwatch() {
        startTime = System.currentTimeMillis();
    }
}
