package com.welrolor.editmode.util;

import com.welrolor.editmode.EditMode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class DataFiles {

    /**
     * Copies a data file that could not be loaded to "&lt;name&gt;.broken" beside it, replacing an
     * earlier copy, so the next save, which writes what did load, doesn't lose it.
     */
    public static void keepBroken(Path file) {
        try {
            Files.copy(file, file.resolveSibling(file.getFileName() + ".broken"), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            EditMode.LOGGER.error("Failed to copy {} aside", file, e);
        }
    }
}
