package cif.baseutil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.openide.util.Exceptions;

/**
 * A settings file of {@code [section]} headers and {@code key=value} lines, read in UTF-8. Lines
 * starting with ';' or '#' are comments, kept with the key that follows them.
 */
public class INIFile {

    /**
     * Section name to its entries, each key mapped to {value, comment}; order is kept for saving.
     */
    private final Map<String, Map<String, String[]>> sections = new LinkedHashMap<String, Map<String, String[]>>();

    /**
     * Reads the file; a missing or unreadable file leaves the settings empty.
     */
    public INIFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return;
        }
        try {
            Map<String, String[]> section = null;
            String comment = null;
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                line = line.trim();
                int equals = line.indexOf('=');
                if (line.startsWith(";") || line.startsWith("#")) {
                    // Consecutive comment lines join with newlines, without their ';' or '#', and
                    // wait for the next key line.
                    comment = (comment == null ? "" : comment + "\n") + line.substring(1).trim();
                } else if (line.startsWith("[") && line.endsWith("]")) {
                    // A repeated header reopens the same section, so its keys are merged.
                    section = getSection(line.substring(1, line.length() - 1).trim());
                } else if (section != null && equals > 0) {
                    // Split at the first '=', so "a=b=c" gives key "a" and value "b=c"; a repeated
                    // key replaces the earlier one.
                    section.put(line.substring(0, equals).trim(), new String[]{line.substring(equals + 1).trim(), comment});
                    comment = null;
                }
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Returns the value of the key in the section, or null when either is absent.
     */
    public String getStringProperty(String section, String key) {
        Map<String, String[]> entries = sections.get(section);
        String[] entry = entries == null ? null : entries.get(key);
        return entry == null ? null : entry[0];
    }

    /**
     * Sets the value, adding the section or key when absent; a null comment keeps the one the key
     * has.
     */
    public void setStringProperty(String section, String key, String value, String comment) {
        Map<String, String[]> entries = getSection(section);
        String[] old = entries.get(key);
        // A given comment wins; with none, a new key gets null and an existing key keeps its old
        // comment.
        entries.put(key, new String[]{value, comment != null || old == null ? comment : old[1]});
    }

    /**
     * Writes every section to the path, creating its folders; errors are reported, not thrown.
     */
    public void save(String path) {
        List<String> lines = new ArrayList<String>();
        for (Map.Entry<String, Map<String, String[]>> section : sections.entrySet()) {
            lines.add("[" + section.getKey() + "]");
            for (Map.Entry<String, String[]> entry : section.getValue().entrySet()) {
                if (entry.getValue()[1] != null) {
                    // Every comment line gets its own ';', so "a\nb" saves as ";a" and ";b" and
                    // reads back as "a\nb".
                    lines.add(";" + entry.getValue()[1].replace("\n", "\n;"));
                }
                lines.add(entry.getKey() + "=" + entry.getValue()[0]);
            }
        }
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    private Map<String, String[]> getSection(String name) {
        Map<String, String[]> section = sections.get(name);
        if (section == null) {
            section = new LinkedHashMap<String, String[]>();
            sections.put(name, section);
        }
        return section;
    }
}
