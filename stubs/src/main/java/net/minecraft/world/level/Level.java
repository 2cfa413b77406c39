// Stand-in for the game's Level: which side it lives on, its dimension and the item entities
// dropped in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;

public class Level {
    private final boolean clientSide;
    private final ResourceLocation dimension;
    private final List<ItemEntity> items = new ArrayList<>();

    public Level(boolean clientSide, ResourceLocation dimension) {
        this.clientSide = clientSide;
        this.dimension = dimension;
    }

    public boolean m_5776_() {
        return clientSide;
    }

    public ResourceLocation dimension() {
        return dimension;
    }

    public boolean m_7967_(ItemEntity entity) {
        items.add(entity);
        return true;
    }

    public List<ItemEntity> itemEntities() {
        return items;
    }
}
