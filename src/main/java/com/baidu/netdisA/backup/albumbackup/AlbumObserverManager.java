/*
 * Owns at most one image observer and one video observer, and both feed the same
 * LocationMarkHandler. Type 1 is the image observer and type 2 the video one. Start and stop check
 * the field first, so repeated calls never register twice or unregister a missing observer, and
 * any other type is ignored.
 */
package com.baidu.netdisA.backup.albumbackup;

public class AlbumObserverManager {

    private LocationMarkHandler handler = new LocationMarkHandler();
    private AlbumContentObserver imageObserver;
    private AlbumContentObserver videoObserver;

    public void startObservers() {
        startObserver(1);
        startObserver(2);
    }

    public void startObserver(int observerType) {
        if (observerType == 1 && imageObserver == null) {
            imageObserver = new AlbumContentObserver(ImageMediaColumns.contentUri,
                    handler, 1);
            imageObserver.registerObserver();
        } else if (observerType == 2 && videoObserver == null) {
            videoObserver = new AlbumContentObserver(VideoMediaColumns.contentUri,
                    handler, 2);
            videoObserver.registerObserver();
        }
    }

    public void stopObservers() {
        stopObserver(1);
        stopObserver(2);
    }

    public void stopObserver(int observerType) {
        if (observerType == 1 && imageObserver != null) {
            imageObserver.unregisterObserver();
            // Clearing the field lets a later startObserver create and register a new observer.
            imageObserver = null;
        } else if (observerType == 2 && videoObserver != null) {
            videoObserver.unregisterObserver();
            videoObserver = null;
        }
    }


}
