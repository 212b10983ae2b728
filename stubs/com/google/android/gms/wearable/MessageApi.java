/* Stand-in for Google Play services, which cannot run here (see README): only what MainActivity calls. */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

public class MessageApi {
    /** The stand-in watch merges the message's DataMap into its data item on that path. */
    public void sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        String uri = "wear://" + nodeId + path;
        DataMap item = DataApi.WATCH_ITEMS.get(uri);
        if (item == null) {
            DataApi.WATCH_ITEMS.put(uri, DataMap.fromByteArray(data));
        } else {
            item.putAll(DataMap.fromByteArray(data));
        }
    }
}
