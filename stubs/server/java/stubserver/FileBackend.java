/*
 * Stand-in server (see StubServer): plain files under data/files (images, game zips, subtitles),
 * served as they are.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

final class FileBackend implements StubServer.Backend {

    private final StubServer server;

    FileBackend(StubServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(StubServer.Call call) throws IOException {
        File root = new File(server.dataDir(), "files").getCanonicalFile();
        File file = new File(root, call.path.substring("/files/".length())).getCanonicalFile();
        if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile()) {
            return false;
        }
        String type = Files.probeContentType(file.toPath());
        call.respond(200, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
        return true;
    }
}
