// Stand-in for the game's Resource: one file of a resource pack.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

public class Resource {
    public interface IoSupplier {
        InputStream open() throws IOException;
    }

    private final IoSupplier supplier;

    public Resource(IoSupplier supplier) {
        this.supplier = supplier;
    }

    public InputStream m_215507_() throws IOException {
        return supplier.open();
    }
}
