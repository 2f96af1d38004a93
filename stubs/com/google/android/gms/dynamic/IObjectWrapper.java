// Stand-in for the Play services object wrapper interface: what the map's delegates take and
// return in place of plain objects (camera updates, icons, tags).
package com.google.android.gms.dynamic;

public interface IObjectWrapper {
}
