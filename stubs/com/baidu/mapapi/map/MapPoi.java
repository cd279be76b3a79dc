// Stand-in for the map SDK (com.baidu.mapapi), which no registry serves: no map tiles; a Web-Mercator view
// that places markers, projects points and reports status changes.
package com.baidu.mapapi.map;

/** A point of interest on the map; the stand-in's map has none. */
public final class MapPoi {
}
