// Stand-in for the game's MouseHandler with Forge's hooks: buttons, moves and the wheel go to the
// open screen in gui coordinates; with none, the wheel posts InputEvent.MouseScrollingEvent and,
// unless it is cancelled, moves the hotbar selection.
package net.minecraft.client;

import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private int activeButton = -1;
    private double accumulatedScroll;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public double m_91589_() {
        return xpos;
    }

    public double m_91594_() {
        return ypos;
    }

    public double guiX() {
        return xpos * minecraft.m_91268_().m_85445_() / minecraft.m_91268_().m_85443_();
    }

    public double guiY() {
        return ypos * minecraft.m_91268_().m_85446_() / minecraft.m_91268_().m_85444_();
    }

    /** onPress: action 1 is a press, 0 a release. */
    public void m_91530_(long window, int button, int action, int mods) {
        boolean press = action == 1;
        activeButton = press ? button : -1;
        if (minecraft.f_91080_ == null) return;
        if (press) minecraft.f_91080_.m_6375_(guiX(), guiY(), button);
        else minecraft.f_91080_.m_6348_(guiX(), guiY(), button);
    }

    /** onMove: while a button is down, the screen gets a drag. */
    public void m_91561_(long window, double x, double y) {
        double dx = (x - xpos) * minecraft.m_91268_().m_85445_() / minecraft.m_91268_().m_85443_();
        double dy = (y - ypos) * minecraft.m_91268_().m_85446_() / minecraft.m_91268_().m_85444_();
        xpos = x;
        ypos = y;
        if (minecraft.f_91080_ != null && activeButton != -1) {
            minecraft.f_91080_.m_7979_(guiX(), guiY(), activeButton, dx, dy);
        }
    }

    public void m_91526_(long window, double xOffset, double yOffset) {
        double delta = yOffset;
        if (minecraft.f_91080_ != null) {
            minecraft.f_91080_.m_6050_(guiX(), guiY(), delta);
        } else if (minecraft.f_91074_ != null) {
            if (accumulatedScroll != 0.0D && Math.signum(delta) != Math.signum(accumulatedScroll)) accumulatedScroll = 0.0D;
            accumulatedScroll += delta;
            int steps = (int) accumulatedScroll;
            if (steps == 0) return;
            accumulatedScroll -= steps;
            if (MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta))) return;
            minecraft.f_91074_.m_150109_().m_35988_(steps);
        }
    }
}
