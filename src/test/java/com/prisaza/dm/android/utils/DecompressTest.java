/*
 * Builds a small zip archive in a temporary folder and checks Decompress.unzip. Entries land under
 * the target folder with their subfolders created, and an entry whose path climbs out with ".." is
 * not written outside it. A missing archive makes unzip return false instead of throwing.
 */
package com.prisaza.dm.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DecompressTest {

    /**
     * JUnit deletes this folder after each test, so the archive and the out folder never carry
     * over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unzipWritesEntriesAndSkipsOnesLeavingTheFolder() throws Exception {
        File zip = tmp.newFile("package.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Entry names are zip paths: sub/b.txt needs its parent folder created, and
            // ../evil.txt, taken from out, points at the temporary root.
            String[][] entries = {{"a.txt", "alpha"}, {"../evil.txt", "evil"}, {"sub/b.txt", "beta"}};
            for (String[] entry : entries) {
                out.putNextEntry(new ZipEntry(entry[0]));
                out.write(entry[1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        File location = new File(tmp.getRoot(), "out");

        // Decompress gets null as its first argument, and unzip still reports success even though
        // one entry was skipped.
        assertTrue(new Decompress(null, zip.getPath(), location.getPath()).unzip());

        assertEquals("alpha", read(new File(location, "a.txt")));
        assertEquals("beta", read(new File(location, "sub/b.txt")));
        // ../evil.txt resolved from out lands in the temporary root, so its absence there shows
        // the entry was not written.
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }

    @Test
    public void missingZipGivesFalse() {
        File location = new File(tmp.getRoot(), "out");
        // none.zip is never created, so opening it fails and unzip reports false.
        assertFalse(new Decompress(null, new File(tmp.getRoot(), "none.zip").getPath(), location.getPath()).unzip());
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
