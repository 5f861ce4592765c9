package com.ixdalio.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Files the app downloads, served whole or by byte range; their bytes follow from name and size. */
final class FileRoutes {
    private FileRoutes() {
    }

    static void register(StubServer s) {
        for (JsonElement e : s.list("files")) {
            JsonObject file = e.getAsJsonObject();
            String name = file.get("name").getAsString();
            byte[] bytes = bytes(name, file.get("size").getAsInt());
            s.route("/res/files/" + name, req -> new StubServer.Raw(bytes, "application/octet-stream"));
        }
    }

    /** The content of a served file: a sequence that differs from file to file and byte to byte. */
    static byte[] bytes(String name, int size) {
        byte[] bytes = new byte[size];
        int seed = name.hashCode();
        for (int i = 0; i < size; i++) {
            seed = seed * 1103515245 + 12345;
            bytes[i] = (byte) (seed >>> 16);
        }
        return bytes;
    }
}
