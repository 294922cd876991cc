package com.galvizo.tracker.ws.trafego;

import com.galvizo.tracker.data.internal.ConfigTracker;

/**
 * The tracking server's reply to sendData; a reply without a config means the points were not taken.
 */
public class TrafegoResponseWS {
    private ConfigTracker config;

    public ConfigTracker getConfig() {
        return config;
    }
}
