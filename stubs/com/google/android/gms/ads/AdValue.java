package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (an ad service that does not resolve here): a paid event's value in
 * micros of USD.
 */
public final class AdValue {

    private final long valueMicros;

    AdValue(long valueMicros) {
        this.valueMicros = valueMicros;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
