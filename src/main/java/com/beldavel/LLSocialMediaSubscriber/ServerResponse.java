/*
 * Gson target for the server JSON: a list of placement-to-URL maps plus a version number.
 */
package com.beldavel.LLSocialMediaSubscriber;

import java.util.List;
import java.util.Map;

public class ServerResponse {
    List<Map<String, String>> subscriptions;
    int version;

    @Override
    public String toString() {
        return String.format("count subscriptions: %s, version: %s", subscriptions, version);
    }
}
