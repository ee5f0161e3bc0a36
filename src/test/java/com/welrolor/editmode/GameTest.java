package com.welrolor.editmode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Base of the job tests: the mod runs in the stand-in host on a fresh world folder, driven by typed lines. */
public abstract class GameTest {
    @TempDir
    protected Path world;
    protected Launcher game;

    @BeforeEach
    void startGame() throws IOException {
        prepareWorld();
        game = Launcher.start(world, line -> {});
    }

    @AfterEach
    void stopGame() {
        if (!game.isStopped()) game.quit();
    }

    /** Files a test puts into the world folder before the server starts. */
    protected void prepareWorld() throws IOException {}

    /** Runs the lines in order and returns all they printed, one line each. */
    protected String run(String... lines) {
        StringBuilder sb = new StringBuilder();
        for (String l : lines) for (String out : game.line(l)) sb.append(out).append('\n');
        return sb.toString();
    }

    /** Stops the server as `quit` does and starts it again on the same world folder. */
    protected void restart() {
        game.quit();
        game = Launcher.start(world, line -> {});
    }

    /** The number of the open screen's first widget whose label starts with that text. */
    protected int widget(String label) {
        Matcher m = Pattern.compile("(?m)^\\s*(\\d+) \\w+ \"" + Pattern.quote(label)).matcher(run("screen"));
        assertTrue(m.find(), "no widget " + label);
        return Integer.parseInt(m.group(1));
    }

    protected Path data(String relative) {
        return world.resolve("editmode").resolve(relative);
    }

    protected String read(String relative) throws IOException {
        return Files.readString(data(relative));
    }
}
