// Stand-in for the game's GuiGraphics: records every fill, blit, string and item it would draw,
// with the pose's translation applied and text already translated.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /** One recorded draw call; fields that do not apply are 0 or empty. */
    public record Draw(String kind, String what, int x, int y, int width, int height, int u, int v, int color) {
        @Override
        public String toString() {
            return switch (kind) {
                case "fill" -> String.format("fill %d,%d %dx%d #%08X", x, y, width, height, color);
                case "text" -> String.format("text \"%s\" at %d,%d", what, x, y);
                case "item" -> String.format("item %s at %d,%d", what, x, y);
                case "count" -> String.format("count %s at %d,%d", what, x, y);
                default -> String.format("%s %s at %d,%d %dx%d uv %d,%d", kind, what, x, y, width, height, u, v);
            };
        }
    }

    private final PoseStack pose = new PoseStack();
    private final List<Draw> draws = new ArrayList<>();

    public List<Draw> draws() {
        return draws;
    }

    public PoseStack m_280168_() {
        return pose;
    }

    private void record(String kind, String what, int x, int y, int width, int height, int u, int v, int color) {
        draws.add(new Draw(kind, what, x + pose.x(), y + pose.y(), width, height, u, v, color));
    }

    public void m_280509_(int x0, int y0, int x1, int y1, int color) {
        record("fill", "", Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0), 0, 0, color);
    }

    /** blit of a region at its own size from a 256x256 sheet. */
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        record("blit", texture.toString(), x, y, width, height, u, v, 0);
    }

    /** blit of a region of a sheet of the given size, at its own size. */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        record("blit", texture.toString(), x, y, width, height, (int) u, (int) v, 0);
    }

    /** blit of a u/v region scaled into width x height. */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int texWidth, int texHeight) {
        record("blit", texture.toString(), x, y, width, height, (int) u, (int) v, 0);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        record("text", text, x, y, font.m_92895_(text), font.f_92710_, 0, 0, color);
        return x + font.m_92895_(text);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public void m_280653_(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        m_280056_(font, s, x - font.m_92895_(s) / 2, y, color, true);
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        if (!stack.m_41619_()) record("item", stack.toString(), x, y, 16, 16, 0, 0, 0);
    }

    /** renderItemDecorations: the count, when above one. */
    public void m_280370_(Font font, ItemStack stack, int x, int y) {
        if (stack.m_41613_() > 1) record("count", String.valueOf(stack.m_41613_()), x, y, 0, 0, 0, 0, 0xFFFFFF);
    }
}
