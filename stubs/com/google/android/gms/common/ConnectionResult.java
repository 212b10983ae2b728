/* Stand-in for Google Play services, which cannot run here (see README): only what MainActivity calls. */
package com.google.android.gms.common;

public class ConnectionResult {
}
