package com.altevan.alb;

import albstart.Start;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Starts the game for tests exactly as the start does, in one temporary game directory per test run. */
public final class TestGame {
    /**
     * Created once per test run. Files written here outlive each session, so tests restore
     * whatever they change.
     */
    public static final Path DIR = createDir();

    private TestGame() {
    }

    private static Path createDir() {
        try {
            return Files.createTempDirectory("alb-test");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A fresh server with the operator logged in; the mod itself loads once per test run. */
    public static Start.Session start() {
        // Every session boots in the same directory.
        return Start.boot(DIR);
    }
}
