/*
 * Builds and removes the SQLite file that ChartActivity reads, for the tests and for StartApp.
 * rule wraps create and delete around each test. create first wipes any earlier file, then runs
 * schema.sql followed by the given SQL, one statement at a time. It closes the database
 * afterwards, so the screen opens a complete file.
 */
package com.example.das_si300;

import android.database.sqlite.SQLiteDatabase;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Writes the database at the fixed path that ChartActivity reads, from the schema in
 * stubs/database and the given SQL text.
 */
final class TestDatabase {
    /**
     * The path is fixed and absolute; ChartScreenTest compares the mailed attachment to this file
     * byte for byte.
     */
    static final File FILE = new File("/storage/self/primary/Documents/SI300.db");

    /**
     * Creates the database before each test, from the sample when sql is null, and deletes it
     * after.
     */
    static ExternalResource rule(String sql) {
        return new ExternalResource() {
            @Override
            protected void before() throws IOException {
                create(sql == null ? read("sample.sql") : sql);
            }

            @Override
            protected void after() {
                delete();
            }
        };
    }

    static void create(String sql) throws IOException {
        // The folder must exist before delete runs, because listFiles gives null for a missing
        // folder and the loop would then throw.
        FILE.getParentFile().mkdirs();
        delete();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(FILE, null);
        // The text is split on every semicolon, so no statement may hold one inside a string.
        // Blank pieces, such as the one after the last semicolon, are skipped. schema.sql must end
        // with a semicolon, because the given SQL is appended directly after it.
        for (String statement : (read("schema.sql") + sql).split(";")) {
            if (!statement.isBlank()) {
                database.execSQL(statement);
            }
        }
        database.close();
    }

    static String read(String name) throws IOException {
        // The path is relative to the working directory, so the code must run from the folder that
        // holds stubs/database.
        return Files.readString(Paths.get("stubs/database", name));
    }

    static void delete() {
        // Every name beginning with the database's name matches, which also catches SQLite's
        // -journal, -wal and -shm files beside it.
        for (File file : FILE.getParentFile().listFiles((dir, name) -> name.startsWith(FILE.getName()))) {
            file.delete();
        }
    }
}
