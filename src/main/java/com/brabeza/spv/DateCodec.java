package com.brabeza.spv;

/**
 * Created first thing at start.
 */
public class DateCodec {
    public DateCodec() {
    }
}
