/*
 * Loads every key=value line of an INI file into one map when it is constructed and answers
 * lookups by section and key.
 */
package com.tencent.tp.apkupdate.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * An INI file's [section] key=value pairs, read when it is opened. The flag is not used.
 */
public class IniFile {
    private final Map<String, String> values = new HashMap<>();

    public IniFile(Context context, String path, boolean flag) throws IOException {
        String section = "";
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            // Lines are trimmed. A line is stored only if an = follows at least one character, and
            // a repeated key overwrites the earlier value.
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                int eq = line.indexOf('=');
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = line.substring(1, line.length() - 1).trim();
                } else if (eq > 0) {
                    // Keys join section and name with a newline, which readLine never returns, so
                    // "[app]" then "ver = 2" is stored as app and ver joined by a newline, with
                    // value "2".
                    values.put(section + "\n" + line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        }
    }

    public String getValue(String section, String key) {
        return values.get(section + "\n" + key);
    }
}
