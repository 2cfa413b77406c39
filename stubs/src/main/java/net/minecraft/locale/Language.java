// Stand-in for the game's Language: en_us translations read from the lang files on the class path.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Language {
    /**
     * Starts empty, so every key translates to itself until load runs; the game's default language
     * holds its bundled en_us strings.
     */
    private static Language instance = new Language(Map.of());

    private final Map<String, String> translations;

    private Language(Map<String, String> translations) {
        this.translations = translations;
    }

    public static Language m_128107_() {
        return instance;
    }

    /** Loads assets/<namespace>/lang/en_us.json of each namespace, later ones overriding. */
    public static void load(Iterable<String> namespaces) {
        Map<String, String> all = new HashMap<>();
        for (String namespace : namespaces) {
            try (InputStream in = Language.class.getClassLoader()
                    .getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
                if (in == null) continue;
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                json.entrySet().forEach(e -> all.put(e.getKey(), e.getValue().getAsString()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        instance = new Language(all);
    }

    public String m_6834_(String key) {
        return translations.getOrDefault(key, key);
    }

    public boolean m_6722_(String key) {
        return translations.containsKey(key);
    }
}
