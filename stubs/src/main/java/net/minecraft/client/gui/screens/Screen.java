// Stand-in for the game's Screen: size, title, font, init, render, input defaults and closing.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component f_96539_;
    public Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_7856_();
    }

    protected void m_7856_() {
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    /** renderBackground: the dimmed world behind a screen. */
    public void m_280273_(GuiGraphics graphics) {
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    public void m_86600_() {
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    /** keyPressed: Escape closes the screen. */
    public boolean m_7933_(int key, int scancode, int mods) {
        // Escape always closes here, where the game checks shouldCloseOnEsc first.
        if (key == InputConstants.KEY_ESCAPE) {
            m_7379_();
            return true;
        }
        return false;
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    public void m_7861_() {
    }

    public static boolean m_96638_() {
        // Only left Shift counts here, where the game also accepts right Shift.
        return InputConstants.m_84830_(0L, InputConstants.KEY_LSHIFT);
    }

    public static boolean m_96637_() {
        // Only left Control counts here, where the game also accepts right Control and on macOS
        // uses Command instead.
        return InputConstants.m_84830_(0L, InputConstants.KEY_LCONTROL);
    }
}
