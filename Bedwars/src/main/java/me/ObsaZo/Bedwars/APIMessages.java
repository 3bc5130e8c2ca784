/*
 * Lists the top-level entries of the resources folder, whether it sits inside the plugin jar or in
 * a directory. Each api_<lang>.properties file whose language Messages already knows is copied to
 * a temporary file. That file is parsed as a Language, and every message is registered under the
 * known language.
 */
package me.ObsaZo.Bedwars;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import me.ObsaZo.Bedwars.Language.Language;
import me.ObsaZo.Bedwars.Language.Messages;
import me.ObsaZo.Bedwars.Logger.ExceptionLogger;

class APIMessages {
    public static void load() {
        final String path = "resources/";
        // Group 1 captures the language key, so api_en_US.properties yields en_US.
        final Pattern pattern = Pattern.compile("api_([a-zA-z]+_[a-zA-z]+)\\.properties");
        try {
            List<Path> names = getResourceFiles(path);
            for (final Path resource : names) {
                String fileName = resource.getFileName().toString();
                if (fileName.equals(path)) continue;
                final Matcher matcher = pattern.matcher(fileName);
                if (!matcher.find()) continue;
                final String key = matcher.group(1);
                // Only languages already set up in Messages are filled, so Messages.init must run
                // before this; other files are skipped.
                if (!Messages.existsLanguage(key)) continue;
                final String file = "resources/api_" + key + ".properties";
                final InputStream in = ObsaZo.getPlugin().getResource(file);
                if (in == null) continue;
                // Language is built from a File, and a resource inside the jar is not one, so the
                // stream is copied to a temporary file first; deleteOnExit removes it when the JVM
                // exits.
                File tempFile = File.createTempFile("msg_tmp_", ".properties");
                tempFile.deleteOnExit();
                try (in; FileOutputStream out = new FileOutputStream(tempFile)) {
                    final byte[] buffer = new byte[1024];
                    int bytesRead;
                    while ((bytesRead = in.read(buffer)) != -1) {
                        out.write(buffer, 0, bytesRead);
                    }
                }
                // A name like msg_tmp_123.properties becomes tmp_123.properties, and dropping the
                // 11 characters of .properties leaves tmp_123 as the Language name.
                String tempKey = tempFile.getName().substring(4);
                final Language language = new Language(tempKey.substring(0, tempKey.length() - 11), tempFile);
                final HashMap<String, String> messages = language.getAllMessages();
                for (final String s : messages.keySet()) {
                    Messages.register(Messages.getLanguage(key), s, messages.get(s));
                }
            }
        }
        catch (Exception e) {
            // One failing file ends the loop for every later file, and the error is only logged.
            ExceptionLogger.log(e);
        }
    }

    private static List<Path> getResourceFiles(final String path) throws URISyntaxException, IOException {
        final List<Path> filenames = new ArrayList<>();
        final URI uri = Messages.class.getClassLoader().getResource(path).toURI();
        Path resourcePath;
        // A jar URI needs a zip FileSystem, and newFileSystem throws if one is already open, so an
        // existing one is looked up first.
        if (uri.getScheme().equals("jar")) {
            FileSystem fileSystem;
            try {
                fileSystem = FileSystems.getFileSystem(uri);
            }
            catch (FileSystemNotFoundException e) {
                fileSystem = FileSystems.newFileSystem(uri, Collections.emptyMap());
            }
            resourcePath = fileSystem.getPath(path);
        }
        else {
            resourcePath = Paths.get(uri);
        }
        // Depth 1 yields the folder itself plus its direct children, not subfolders.
        try (final Stream<Path> walk = Files.walk(resourcePath, 1, new FileVisitOption[0])) {
            final Iterator<Path> iterator = walk.iterator();
            while (iterator.hasNext()) {
                filenames.add(iterator.next());
            }
        }
        return filenames;
    }
}
