package com.ixdarix.domesticmobileapp.database;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The table config that DatabaseHelper reads is the one that the project's tool writes (job 22). */
public class DatabaseConfigUtilTest {
    @Test
    public void theShippedConfigIsTheOneTheToolWrites() throws Exception {
        Path root = Files.createTempDirectory("project");
        Files.createDirectories(root.resolve("src/main/res/raw"));
        String userDir = System.getProperty("user.dir");
        // the tool writes under user.dir, and still finds the entities in the folder it runs in
        System.setProperty("user.dir", root.toString());
        try {
            DatabaseConfigUtil.main(new String[0]);
        } finally {
            System.setProperty("user.dir", userDir);
        }
        assertEquals(tables(Paths.get("src/main/res/raw/ormlite_config.txt")),
                tables(root.resolve("src/main/res/raw/ormlite_config.txt")));
    }

    /** The file's table sections, in any order, without the line that dates it. */
    private static Set<String> tables(Path config) throws Exception {
        String text = new String(Files.readAllBytes(config), "UTF-8").replaceAll("# generated on .*\n", "");
        return new HashSet<>(Arrays.asList(text.split("# --table-start--\n")));
    }
}
