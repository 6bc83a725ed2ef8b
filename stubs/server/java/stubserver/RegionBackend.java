/*
 * Stand-in server (see StubServer): region and time under /regiontime/, as
 * DefaultTimeAndLocationInfoService calls it: /regiontime/time gives this machine's clock in
 * milliseconds, /regiontime/region the country of data/region.json.
 */
package stubserver;

import java.io.IOException;

final class RegionBackend implements StubServer.Backend {

    private final StubServer server;

    RegionBackend(StubServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(StubServer.Call call) throws IOException {
        if (!"GET".equals(call.method)) {
            return false;
        }
        if ("/regiontime/time".equals(call.path)) {
            call.json(200, "{\"timestamp\": " + System.currentTimeMillis() + "}");
        } else if ("/regiontime/region".equals(call.path)) {
            call.json(200, server.dataText("region.json"));
        } else {
            return false;
        }
        return true;
    }
}
