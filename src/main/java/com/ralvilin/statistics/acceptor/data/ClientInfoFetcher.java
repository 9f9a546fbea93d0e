package com.ralvilin.statistics.acceptor.data;

import java.util.Iterator;

/**
 * Reads the client part of an upload ("a", "c", "u" and the "m" meta map) from C.
 */
public interface ClientInfoFetcher<C> {
    String getApplicationId(C clientInfo);

    String getClientId(C clientInfo);

    String getUniqueId(C clientInfo);

    Iterator<String> getClientMetaKeys(C clientInfo);

    String getClientMetaValue(C clientInfo, String key);
}
