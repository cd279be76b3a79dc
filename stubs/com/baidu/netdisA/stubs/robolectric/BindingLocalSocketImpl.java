// Stands in for the phone's local sockets (LocalSocket, LocalServerSocket): a name binds while no other socket on the phone holds it (Robolectric makes no socket, so every bind fails).
package com.baidu.netdisA.stubs.robolectric;

import android.net.LocalSocketAddress;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The message SDK takes its lock by binding a local socket in the abstract namespace, the contacts
 * SDK by a LocalServerSocket: on a phone the bind succeeds while no other socket holds the name and
 * fails with "Address already in use" while one does; closing the socket frees the name. One run
 * of the application is one start of the phone: names bound in an earlier run are free again.
 * Named in robolectric.properties.
 */
@Implements(className = "android.net.LocalSocketImpl", isInAndroidSdk = false)
public class BindingLocalSocketImpl {

    /** The names bound on the phone (namespace and name), with their sockets. */
    private static final Map<String, BindingLocalSocketImpl> BOUND = new HashMap<String, BindingLocalSocketImpl>();

    /** The application of the run the bound names belong to. */
    private static Object boundIn;

    private boolean created;

    private String bound;

    @Implementation
    protected void create(int sockType) throws IOException {
        if (created) {
            throw new IOException("LocalSocketImpl already has an fd");
        }
        created = true;
    }

    @Implementation
    protected void bind(LocalSocketAddress address) throws IOException {
        if (!created) {
            throw new IOException("socket not created");
        }
        String name = address.getNamespace() + ":" + address.getName();
        synchronized (BOUND) {
            if (boundIn != RuntimeEnvironment.getApplication()) {
                BOUND.clear();
                boundIn = RuntimeEnvironment.getApplication();
            }
            if (BOUND.containsKey(name)) {
                throw new IOException("bind failed: EADDRINUSE (Address already in use)");
            }
            BOUND.put(name, this);
            bound = name;
        }
    }

    @Implementation
    protected void listen(int backlog) throws IOException {
        if (!created) {
            throw new IOException("socket not created");
        }
    }

    @Implementation
    protected void close() throws IOException {
        synchronized (BOUND) {
            if (bound != null && BOUND.get(bound) == this) {
                BOUND.remove(bound);
            }
            bound = null;
        }
        created = false;
    }
}
