/*
 * Shows skill activation messages as toast notifications stacked down the right edge of the
 * screen, on the client. show() adds a message at the front of one shared static deque, and tick()
 * ages each entry: it stays for 70 ticks, then slides out over 8 more and is marked finished.
 * render() drops finished entries, then draws the rest top to bottom by deque order. Each entry
 * slides in and out along x by its tick age. Its y eases toward its slot on every frame, so the
 * stack closes up smoothly when an entry leaves.
 */
package dot.lighteater.lights_perks;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;

public final class SkillActivationClientHandler {
    private static final int MAX_VISIBLE = 3;
    /**
     * Ticks a notification stays before it begins exiting; with the 8 exit ticks, a normal entry
     * is finished 78 ticks after it was added.
     */
    private static final int DISPLAY_TICKS = 70;
    private static final int SLIDE_IN_TICKS = 8;
    private static final int SLIDE_OUT_TICKS = 8;
    /**
     * Slot pitch; the drawn box is 29 pixels tall (19 plus 2×5 padding), which leaves a 3 pixel
     * gap between slots.
     */
    private static final int NOTIFICATION_HEIGHT = 32;
    private static final int RIGHT_MARGIN = 12;
    private static final int TOP_MARGIN = 55;
    /**
     * Pixels to the right of its resting x where an entry starts sliding in and ends sliding out.
     */
    private static final int SLIDE_DISTANCE = 160;

    private static final float SOUND_VOLUME = 0.18F;
    private static final float SOUND_PITCH_ACTIVATED = 0.75F;
    private static final float SOUND_PITCH_DEACTIVATED = 0.65F;

    /**
     * Front holds the newest entry, which is slot 0 at the top; the back holds the oldest.
     */
    private static final Deque<Notification> NOTIFICATIONS = new ArrayDeque<>();

    private SkillActivationClientHandler() {
    }

    /**
     * Ignores null or blank messages, and returns without queueing or sound while the client field
     * checked below is null.
     */
    public static void show(String message, boolean activated) {
        if (message == null || message.isBlank()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            return;
        }

        // Removes from the back until fewer than three remain, so the new entry added at the front
        // keeps the count at most three.
        while (NOTIFICATIONS.size() >= MAX_VISIBLE) {
            Notification bottom = NOTIFICATIONS.pollLast();
            if (bottom != null) {
                bottom.startImmediateExit();
            }
        }

        Notification notification = new Notification(message, activated);
        NOTIFICATIONS.addFirst(notification);
        playNotificationSound(minecraft, activated);
    }

    /**
     * Widths and heights are in the GUI coordinates the caller passes.
     */
    public static void render(GuiGraphics graphics, int screenWidth, int screenHeight) {
        if (NOTIFICATIONS.isEmpty()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // Removing finished entries before layout lets those below move up a slot in this same
        // frame.
        Iterator<Notification> iterator = NOTIFICATIONS.iterator();
        while (iterator.hasNext()) {
            Notification notification = iterator.next();
            if (notification.finished) {
                iterator.remove();
            }
        }

        int slot = 0;
        for (Notification notification : NOTIFICATIONS) {
            // Slot 0 sits at 55, and each later slot is 32 lower; slot 2 sits at 55 + 2×32 = 119.
            float targetY = TOP_MARGIN + slot * NOTIFICATION_HEIGHT;
            float y = notification.getAnimatedY(targetY);
            renderNotification(graphics, minecraft, notification, screenWidth, screenHeight, y);
            slot++;
        }
    }

    private static void renderNotification(
            GuiGraphics graphics,
            Minecraft minecraft,
            Notification notification,
            int screenWidth,
            int screenHeight,
            float y
    ) {
        Component text = Component.m_237113_(notification.message)
                .m_130940_(notification.activated ? ChatFormatting.GOLD : ChatFormatting.GRAY);
        int textWidth = minecraft.f_91062_.m_92852_(text);
        int paddingX = 10;
        int paddingY = 5;
        // Box width is the text width plus 10 pixels of padding on each side, and its right edge
        // sits 12 pixels from the screen edge.
        int width = textWidth + paddingX * 2;
        int height = 19 + paddingY * 2;

        float targetX = screenWidth - RIGHT_MARGIN - width;
        float x = notification.getAnimatedX(targetX);
        int drawX = Math.round(x);
        int drawY = Math.round(y);

        // The background colours are ARGB with alpha 0xB0, so they are partly see-through;
        // activated entries get a warm tint, the others grey.
        int backgroundColor = notification.activated ? 0xB0201810 : 0xB0181818;
        graphics.m_280509_(drawX, drawY, drawX + width, drawY + height, backgroundColor);

        int accentColor = notification.activated ? 0xFFE0B04A : 0xFF888888;
        // A 2 pixel accent bar along the left edge, gold for activated entries and grey otherwise.
        graphics.m_280509_(drawX, drawY, drawX + 2, drawY + height, accentColor);

        graphics.m_280614_(minecraft.f_91062_, text, drawX + paddingX, drawY + paddingY + 1, 0xFFFFFF, false);
    }

    /**
     * Drives all animation time, so it must run once per client tick; render() only reads ages and
     * never advances them.
     */
    public static void tick() {
        if (NOTIFICATIONS.isEmpty()) {
            return;
        }

        Iterator<Notification> iterator = NOTIFICATIONS.iterator();
        while (iterator.hasNext()) {
            Notification notification = iterator.next();
            notification.tick();
            if (notification.finished) {
                iterator.remove();
            }
        }
    }

    private static void playNotificationSound(Minecraft minecraft, boolean activated) {
        if (minecraft.f_91074_ == null) {
            return;
        }

        // Activated and deactivated messages differ only in pitch, not in the sound itself.
        float pitch = activated ? SOUND_PITCH_ACTIVATED : SOUND_PITCH_DEACTIVATED;
        minecraft.f_91074_.m_5496_(SoundEvents.f_144243_, SOUND_VOLUME, pitch);
    }

    public static void clear() {
        NOTIFICATIONS.clear();
    }

    private static final class Notification {
        private final String message;
        private final boolean activated;

        /**
         * Eased y from the previous frame; 0 until the first render places it.
         */
        private float currentY;
        private float previousY;
        private boolean positionInitialized;
        /**
         * Ticks shown so far; it stops rising once the entry starts exiting.
         */
        private int age;
        private boolean exiting;
        private int exitAge;
        private boolean finished;

        private Notification(String message, boolean activated) {
            this.message = message;
            this.activated = activated;
            this.age = 0;
            this.exiting = false;
            this.exitAge = 0;
            this.finished = false;
            this.currentY = 0.0F;
            this.previousY = 0.0F;
            this.positionInitialized = false;
        }

        /**
         * Counts visible ticks, then exit ticks. Finished is set when exitAge reaches 8.
         */
        private void tick() {
            if (finished) {
                return;
            }

            if (exiting) {
                exitAge++;
                if (exitAge >= SLIDE_OUT_TICKS) {
                    finished = true;
                }
                return;
            }

            age++;
            if (age >= DISPLAY_TICKS) {
                exiting = true;
                exitAge = 0;
            }
        }

        private void startImmediateExit() {
            exiting = true;
            // Starting at 6 of 8 leaves two ticks to finish, and the entry is drawn already about
            // 84% of the way off: smoothStep(0.75) = 0.84375.
            exitAge = SLIDE_OUT_TICKS - 2;
        }

        /**
         * During slide-in at age 4, progress is 4/8 = 0.5, which smooths to 0.5, so x = targetX +
         * 80. During exit the same curve runs from targetX outward.
         */
        private float getAnimatedX(float targetX) {
            if (!exiting && age < SLIDE_IN_TICKS) {
                float progress = age / (float) SLIDE_IN_TICKS;
                progress = smoothStep(progress);
                return Mth.m_14179_(progress, targetX + SLIDE_DISTANCE, targetX);
            }

            if (exiting) {
                float progress = exitAge / (float) SLIDE_OUT_TICKS;
                progress = smoothStep(progress);
                return Mth.m_14179_(progress, targetX, targetX + SLIDE_DISTANCE);
            }

            return targetX;
        }

        /**
         * Called once per rendered frame, not per tick. Each call moves 25% of the remaining gap:
         * from 55 toward 87, the gap of 32 gives 63. It snaps to the target once the gap before
         * the step is under 0.05. The first call places the entry directly in its slot, with no
         * glide.
         */
        private float getAnimatedY(float targetY) {
            if (!positionInitialized) {
                currentY = targetY;
                previousY = targetY;
                positionInitialized = true;
                return targetY;
            }

            previousY = currentY;
            float difference = targetY - currentY;
            currentY += difference * 0.25F;

            if (Math.abs(difference) < 0.05F) {
                currentY = targetY;
            }

            return currentY;
        }

        /**
         * The input is clamped to 0..1 and eased with 3v² − 2v³; for example, 0.25 gives 0.15625.
         */
        private static float smoothStep(float value) {
            value = Mth.m_14036_(value, 0.0F, 1.0F);
            return value * value * (3.0F - 2.0F * value);
        }
    }
}
