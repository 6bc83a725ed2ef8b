/*
 * Stand-in server (see StubServer): the list of its backends, each registered under its path
 * prefix. Tests and the start command call registerAll once.
 */
package stubserver;

public final class Backends {

    private static boolean registered;

    private Backends() {
    }

    /** The started server, with every backend registered. */
    public static synchronized StubServer start() {
        StubServer server = StubServer.get();
        if (!registered) {
            registerAll(server);
        }
        return server;
    }

    static synchronized void registerAll(StubServer server) {
        registered = true;
        server.register("/files/", new FileBackend(server));
        SpsBackend sps = new SpsBackend(server);
        for (String prefix : SpsBackend.PREFIXES) {
            server.register(prefix, sps);
        }
        server.register("/pcms/", new CatalogueBackend(server));
        server.register("/personastore/", new PersonaBackend(server));
        server.register("/public/profile", new ProfileBackend(server));
        server.register("/search/", new SearchBackend(server));
        server.register("/token/", new TokenBackend(server));
        server.register("/login/", new LoginBackend(server));
        server.register("/regiontime/", new RegionBackend(server));
        server.register("/", new ConfigBackend(server));
    }
}
