/*
 * Client-side helper that learns a GUI texture's pixel size by reading its PNG header through the
 * resource manager. Sizes are cached per location, and a listener on the mod bus clears the cache
 * on every client resource reload. A missing, short, non-PNG or unreadable resource is cached as
 * {0, 0}, which makes exists false and makes draw and drawTiled return without drawing. Drawing
 * supports four ScaleMode behaviours plus tiling at native size.
 */
package com.cynonix.freebackpack.util;

import com.mojang.blaze3d.vertex.PoseStack;
import com.cynonix.freebackpack.config.BackpackConfig;
import com.cynonix.freebackpack.config.ScaleMode;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "freebackpack", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class GuiTextures {
    public static final ResourceLocation BACKGROUND =
            new ResourceLocation("freebackpack", "textures/gui/inventory_bg.png");

    /**
     * Failed lookups are cached too, so a missing texture is not re-read on every frame until the
     * next reload.
     */
    private static final Map<ResourceLocation, int[]> SIZE_CACHE = new HashMap<>();

    private GuiTextures() {
    }

    @SubscribeEvent
    public static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        // Loading does nothing; the apply step only empties the cache so sizes are read again from
        // the newly loaded packs.
        event.registerReloadListener(new SimplePreparableReloadListener<Void>() {
            @Override
            protected Void m_5944_(ResourceManager manager, ProfilerFiller profiler) {
                return null;
            }

            @Override
            protected void m_5787_(Void unused, ResourceManager manager, ProfilerFiller profiler) {
                SIZE_CACHE.clear();
            }
        });
    }

    public static boolean exists(ResourceLocation texture) {
        // Both dimensions must be positive; the {0, 0} failure result fails this check.
        return width(texture) > 0 && height(texture) > 0;
    }

    public static int width(ResourceLocation texture) {
        return size(texture)[0];
    }

    public static int height(ResourceLocation texture) {
        return size(texture)[1];
    }

    private static int[] size(ResourceLocation texture) {
        int[] cached = SIZE_CACHE.get(texture);
        if (cached != null) {
            return cached;
        }

        int[] result = readPngSize(texture);
        SIZE_CACHE.put(texture, result);
        return result;
    }

    private static int[] readPngSize(ResourceLocation texture) {
        try {
            Resource resource = Minecraft.m_91087_().m_91098_().m_213713_(texture).orElse(null);
            if (resource == null) {
                return new int[]{0, 0};
            }

            // Reads exactly 24 bytes in a loop because a single read may return fewer; a stream
            // ending early counts as failure.
            try (InputStream in = resource.m_215507_()) {
                byte[] head = new byte[24];
                int read = 0;
                while (read < head.length) {
                    int n = in.read(head, read, head.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                if (read < head.length) {
                    return new int[]{0, 0};
                }
                // Checks the first four signature bytes; by the PNG standard the IHDR width and
                // height then sit as big-endian ints at offsets 16 and 20.
                boolean png = (head[0] & 0xFF) == 0x89
                        && head[1] == 'P'
                        && head[2] == 'N'
                        && head[3] == 'G';
                if (!png) {
                    return new int[]{0, 0};
                }
                return new int[]{readInt(head, 16), readInt(head, 20)};
            }
        } catch (IOException | RuntimeException e) {
            return new int[]{0, 0};
        }
    }

    /**
     * Big-endian assembly: bytes 00 00 01 00 give 256.
     */
    private static int readInt(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 24)
                | ((data[offset + 1] & 0xFF) << 16)
                | ((data[offset + 2] & 0xFF) << 8)
                | (data[offset + 3] & 0xFF);
    }

    public static void drawBackground(GuiGraphics guiGraphics, int x, int y, int width, int height) {
        draw(guiGraphics, BACKGROUND, x, y, width, height, BackpackConfig.backgroundMode());
    }

    public static void draw(GuiGraphics guiGraphics, ResourceLocation texture, int x, int y, int width, int height, ScaleMode mode) {
        int texWidth = width(texture);
        int texHeight = height(texture);
        // Returns without drawing when either the texture size or the target size is not positive.
        if (texWidth <= 0 || texHeight <= 0 || width <= 0 || height <= 0) {
            return;
        }

        switch (mode) {
            // Draws the top-left region at one-to-one scale, cut to the smaller of target and
            // texture in each direction; any leftover target area stays unpainted.
            case CROP -> guiGraphics.m_280163_(texture, x, y,
                    0, 0,
                    Math.min(width, texWidth), Math.min(height, texHeight),
                    texWidth, texHeight);
            case STRETCH -> guiGraphics.m_280411_(texture, x, y, width, height, 0, 0, texWidth, texHeight, texWidth, texHeight);
            // Crops a centred region with the target's aspect and scales it to cover the whole
            // target: a 256x256 texture into 200x100 takes srcWidth 256, srcHeight 128, v 64, so
            // the middle band fills the target.
            case FILL -> {
                float targetAspect = width / (float) height;
                float texAspect = texWidth / (float) texHeight;

                int srcWidth;
                int srcHeight;
                if (texAspect > targetAspect) {
                    srcHeight = texHeight;
                    srcWidth = Math.max(1, Math.round(texHeight * targetAspect));
                } else {
                    srcWidth = texWidth;
                    srcHeight = Math.max(1, Math.round(texWidth / targetAspect));
                }
                // Keeps the rounded source size within the texture.
                srcWidth = Math.min(srcWidth, texWidth);
                srcHeight = Math.min(srcHeight, texHeight);
                int u = (texWidth - srcWidth) / 2;
                int v = (texHeight - srcHeight) / 2;
                guiGraphics.m_280411_(texture, x, y, width, height, u, v, srcWidth, srcHeight, texWidth, texHeight);
            }
            // Scales the whole texture uniformly to fit and centres it: 256x256 into 200x100 gives
            // scale 0.390625, a 100x100 image, offset 50 across and 0 down.
            case CONTAIN -> {
                float scale = Math.min(width / (float) texWidth, height / (float) texHeight);
                int drawWidth = Math.max(1, Math.round(texWidth * scale));
                int drawHeight = Math.max(1, Math.round(texHeight * scale));
                int drawX = x + (width - drawWidth) / 2;
                int drawY = y + (height - drawHeight) / 2;
                guiGraphics.m_280411_(texture, drawX, drawY, drawWidth, drawHeight, 0, 0, texWidth, texHeight, texWidth, texHeight);
            }
        }
    }

    public static void drawTiled(GuiGraphics guiGraphics, ResourceLocation texture, int x, int y, int width, int height) {
        int texWidth = width(texture);
        int texHeight = height(texture);
        if (texWidth <= 0 || texHeight <= 0 || width <= 0 || height <= 0) {
            return;
        }

        PoseStack pose = guiGraphics.m_280168_();
        pose.m_85836_();
        // Tiles go left to right, then top to bottom from the texture's top-left, with the last
        // column and row cut short: a width of 100 with a 64-wide texture gives tiles 64 and 36
        // wide.
        for (int dy = 0; dy < height; dy += texHeight) {
            for (int dx = 0; dx < width; dx += texWidth) {
                int partWidth = Math.min(texWidth, width - dx);
                int partHeight = Math.min(texHeight, height - dy);
                guiGraphics.m_280163_(texture, x + dx, y + dy, 0, 0, partWidth, partHeight, texWidth, texHeight);
            }
        }
        pose.m_85849_();
    }
}
