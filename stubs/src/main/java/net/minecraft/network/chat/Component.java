// Stand-in for the game's text Component: a literal or a translation key with arguments,
// resolved against the loaded language.
package net.minecraft.network.chat;

import java.util.Arrays;

import net.minecraft.locale.Language;

public class Component {
    private final String text;
    private final boolean translatable;
    private final Object[] args;

    private Component(String text, boolean translatable, Object[] args) {
        this.text = text;
        this.translatable = translatable;
        this.args = args;
    }

    public static Component m_237113_(String text) {
        return new Component(text, false, new Object[0]);
    }

    public static Component m_237115_(String key) {
        return new Component(key, true, new Object[0]);
    }

    public static Component m_237110_(String key, Object... args) {
        return new Component(key, true, args);
    }

    public String getString() {
        if (!translatable) return text;
        String format = Language.m_128107_().m_6834_(text);
        Object[] resolved = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toArray();
        try {
            return String.format(format, resolved);
        } catch (java.util.IllegalFormatException e) {
            return format;
        }
    }

    /** The component as sent on the wire: a translation key or a literal, without arguments. */
    public String toWire() {
        return (translatable ? "t:" : "l:") + text;
    }

    public static Component fromWire(String wire) {
        return wire.startsWith("t:") ? m_237115_(wire.substring(2)) : m_237113_(wire.substring(2));
    }

    @Override
    public String toString() {
        return getString();
    }
}
