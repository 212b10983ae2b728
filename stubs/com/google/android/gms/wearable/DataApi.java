/* Stand-in for Google Play services, which cannot run here (see README): only what MainActivity calls. */
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class DataApi {
    /** The stand-in watch: its data items by their wear://node/path URI. */
    static final Map<String, DataMap> WATCH_ITEMS = new HashMap<>();

    public PendingResult<DataItemResult> getDataItem(GoogleApiClient client, Uri uri) {
        DataMap item = WATCH_ITEMS.get(uri.toString());
        return new PendingResult<>(new DataItemResult(item == null ? null : new DataItem(item.toByteArray())));
    }

    public static class DataItemResult {
        private final DataItem dataItem;

        DataItemResult(DataItem dataItem) {
            this.dataItem = dataItem;
        }

        public Status getStatus() {
            return new Status();
        }

        public DataItem getDataItem() {
            return dataItem;
        }
    }
}
