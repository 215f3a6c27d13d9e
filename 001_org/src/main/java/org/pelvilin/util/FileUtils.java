package org.pelvilin.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * File helpers; the "quietly" ones swallow failures.
 */
public class FileUtils {

    /**
     * The direct entries of dir that pass the filter.
     */
    public static List<Path> list(final Path dir, final Predicate<Path> filter) throws IOException {
        try (final Stream<Path> entries = Files.list(dir)) {
            return entries.filter(filter).collect(Collectors.toList());
        }
    }

    public static void mkdirsQuietly(final Path dir) {
        try {
            Files.createDirectories(dir);
        } catch (final IOException e) {
            // quietly
        }
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static void deleteQuietly(final Path path) {
        org.apache.commons.io.FileUtils.deleteQuietly(path.toFile());
    }
}
