// Part of the stand-in for the app's servers (see StandInServer): reads the seed content from the
// data folder given at start; not the real services' data.
package com.ixvavel.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Reads the JSON files of the data folder; a missing file reads as empty. */
public final class Seed {
    private final File dir;

    Seed(File dir) {
        this.dir = dir;
    }

    public File dir() {
        return dir;
    }

    /** The objects of a file holding a JSON array, e.g. "articles.json". */
    public List<JsonObject> list(String file) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = read(file);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : (JsonArray) e) {
                if (item.isJsonObject()) {
                    out.add(item.getAsJsonObject());
                }
            }
        }
        return out;
    }

    /** A file holding a JSON object, or an empty object. */
    public JsonObject object(String file) {
        JsonElement e = read(file);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private JsonElement read(String file) {
        File f = new File(dir, file);
        if (!f.isFile()) {
            return null;
        }
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("stand-in seed file " + f + " is not valid JSON", e);
        }
    }
}
