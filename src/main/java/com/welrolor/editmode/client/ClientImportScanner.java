/*
 * Sets up an "editmode_import" folder under the client's f_91069_ directory and holds its path. It
 * also defines Entry, which groups an id, the original name, a path and a size.
 */
package com.welrolor.editmode.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;

public class ClientImportScanner {
    private static Path importDir;

    public static void init() {
        importDir = Minecraft.m_91087_().f_91069_.toPath().resolve("editmode_import");
        // If the folder cannot be created, the stack trace is printed and importDir still holds
        // the path.
        try {
            Files.createDirectories(importDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until init has run.
     */
    public static Path dir() { return importDir; }

    public static class Entry {
        public final String id;
        public final String originalName;
        public final Path path;
        public final long size;
        public Entry(String id, String originalName, Path path, long size) {
            this.id = id;
            this.originalName = originalName;
            this.path = path;
            this.size = size;
        }
    }
}
