/* Stand-in for Google Play services, which cannot run here (see README): only what MainActivity calls. */
package com.google.android.gms.wearable;

public class DataItem {
    private final byte[] data;

    DataItem(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
