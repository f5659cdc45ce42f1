/*
 * Client screen for editing the limit settings of the vendor at one position. init loads the
 * current values from the client-side VendorDynamicsState of that block entity. The three buttons
 * take effect at once. The number boxes commit on Enter, keypad Enter or Tab, on scroll, when they
 * lose focus, or when the screen closes. Each commit clamps the value, writes it into the local
 * state, and sendConfig sends the whole config to the server. If no vendor block entity is found,
 * edits only change this screen's fields and nothing is sent.
 */
package dev.galritor.vendorflow;

import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.widget.IconButton;

import dev.galritor.createnumismatics.content.vendor.VendorBlockEntity;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/** Configuration screen for a vendor's max transactions and reset interval. */
public class VendorDynamicsConfigScreen extends Screen {

    private final BlockPos pos;
    /**
     * Null when the position holds no vendor, and every write and send checks for that.
     */
    private VendorBlockEntity be;
    private IconButton toggleBtn;
    private IconButton realTimeBtn;
    private IconButton perPlayerBtn;
    private EditBox maxTransBox;
    private EditBox hoursBox;
    private EditBox minsBox;
    /**
     * The screen shown again on close.
     */
    private final Screen parent;

    /**
     * Screen-side copies of the settings, seeded from the vendor in init and kept at these
     * defaults if no vendor is found.
     */
    private int maxTrans = 64;
    private int hours = 24;
    private int mins = 0;
    private boolean useRealTime = false;
    private boolean perPlayer = false;
    private boolean enabled = true;

    public VendorDynamicsConfigScreen(BlockPos pos, Screen parent) {
        super(Component.literal("Configure Limit"));
        this.pos = pos;
        this.parent = parent;
    }

    @Override
    protected void init() {
        super.init();

        // Reads the client world's copy of the block entity, which may differ from the server
        // until a sync arrives.
        if (minecraft != null && minecraft.level != null) {
            var raw = minecraft.level.getBlockEntity(pos);
            if (raw instanceof VendorBlockEntity vbe) {
                be = vbe;
                var s = VendorDynamicsState.get(be);
                maxTrans = s.vendorConfig.maxTransactions;
                hours = s.vendorConfig.resetHours();
                mins = s.vendorConfig.resetMinutes();
                useRealTime = s.vendorConfig.useRealTime;
                perPlayer = s.vendorConfig.perPlayer;
                enabled = s.vendorConfig.enabled;
            }
        }

        // All widget and label positions are offsets from the screen centre.
        int cx = width / 2;
        int cy = height / 2;

        toggleBtn = new IconButton(cx + 75, cy - 36, enabled ? AllIcons.I_CONFIRM : AllIcons.I_DISABLE);
        toggleBtn.withCallback(() -> {
            // Unlike the other two buttons, this one flips the stored state directly, and only
            // when a vendor exists.
            if (be == null) return;
            var s = VendorDynamicsState.get(be);
            s.vendorConfig.enabled = !s.vendorConfig.enabled;
            toggleBtn.setIcon(s.vendorConfig.enabled ? AllIcons.I_CONFIRM : AllIcons.I_DISABLE);
            sendConfig();
        });
        addRenderableWidget(toggleBtn);

        realTimeBtn = new IconButton(cx + 75, cy + 14, useRealTime ? AllIcons.I_CONFIRM : AllIcons.I_DISABLE);
        realTimeBtn.withCallback(() -> {
            useRealTime = !useRealTime;
            realTimeBtn.setIcon(useRealTime ? AllIcons.I_CONFIRM : AllIcons.I_DISABLE);
            // The screen field flips even with no vendor, so the mode label still changes.
            if (be != null) {
                VendorDynamicsState.get(be).vendorConfig.useRealTime = useRealTime;
                sendConfig();
            }
        });
        addRenderableWidget(realTimeBtn);

        perPlayerBtn = new IconButton(cx + 75, cy + 36, perPlayer ? AllIcons.I_CONFIRM : AllIcons.I_DISABLE);
        perPlayerBtn.withCallback(() -> {
            perPlayer = !perPlayer;
            perPlayerBtn.setIcon(perPlayer ? AllIcons.I_CONFIRM : AllIcons.I_DISABLE);
            if (be != null) {
                VendorDynamicsState.get(be).vendorConfig.perPlayer = perPlayer;
                sendConfig();
            }
        });
        addRenderableWidget(perPlayerBtn);

        maxTransBox = new EditBox(font, cx - 40, cy + 4, 80, 16, Component.literal("Max"));
        maxTransBox.setMaxLength(4);
        // The digit-only filter rejects other edits, so the box holds only digits or nothing, and
        // four characters allow up to 9999.
        maxTransBox.setFilter(s -> s.matches("\\d*"));
        maxTransBox.setValue(String.valueOf(maxTrans));
        addRenderableWidget(maxTransBox);

        hoursBox = new EditBox(font, cx - 40, cy + 28, 46, 16, Component.literal("h"));
        // Three digits allow up to 999, which clampHours later cuts to 720.
        hoursBox.setMaxLength(3);
        hoursBox.setFilter(s -> s.matches("\\d*"));
        hoursBox.setValue(String.valueOf(hours));
        addRenderableWidget(hoursBox);

        minsBox = new EditBox(font, cx + 14, cy + 28, 30, 16, Component.literal("m"));
        // Two digits allow up to 99, which clampMins later cuts to 59.
        minsBox.setMaxLength(2);
        minsBox.setFilter(s -> s.matches("\\d*"));
        minsBox.setValue(String.valueOf(mins));
        addRenderableWidget(minsBox);
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Dims the whole screen, then draws a 230x110 panel centred on it.
        guiGraphics.fill(0, 0, width, height, 0xA0000000);
        int cx = width / 2;
        int cy = height / 2;
        guiGraphics.fill(cx - 115, cy - 55, cx + 115, cy + 55, 0xC0101010);
        guiGraphics.renderOutline(cx - 115, cy - 55, 230, 110, 0xFF555555);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Draws the background and widgets first so the labels sit on top.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        int cx = width / 2;
        int cy = height / 2;
        guiGraphics.drawCenteredString(font, Component.literal("§l✦ Configure Limit"), cx, cy - 48, 0xFFFFFF);
        // Everything below needs the vendor's state, so without a vendor only the title shows.
        if (be == null) return;
        var s = VendorDynamicsState.get(be);
        // Status comes from the stored state, while mode and scope come from the screen fields.
        String estado = s.vendorConfig.enabled ? "§aEnabled" : "§8Disabled";
        guiGraphics.drawString(font, Component.literal("§7Status: " + estado), cx - 105, cy - 35, 0xFFFFFF);
        guiGraphics.drawString(font, Component.literal("§7Max transactions:"), cx - 105, cy - 10, 0xFFFFFF);
        guiGraphics.drawString(font, Component.literal("§7Reset timer:"), cx - 105, cy + 14, 0xFFFFFF);
        String modeLabel = useRealTime ? "§aReal time" : "§8Game ticks";
        guiGraphics.drawString(font, Component.literal(modeLabel), cx - 105, cy + 30, 0xFFFFFF);
        guiGraphics.drawString(font, Component.literal("§7Scope:"), cx - 105, cy + 42, 0xFFFFFF);
        String scopeLabel = perPlayer ? "§aPer player" : "§8Global";
        guiGraphics.drawString(font, Component.literal(scopeLabel), cx - 105, cy + 52, 0xFFFFFF);
        guiGraphics.drawString(font, Component.literal("h"), cx + 8, cy + 30, 0xAAAAAA);
        guiGraphics.drawString(font, Component.literal("m"), cx + 46, cy + 30, 0xAAAAAA);
        guiGraphics.drawCenteredString(font, Component.literal("§7ESC to close"), cx, cy + 50, 0x666666);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // Any positive deltaY counts as +1 and anything else as -1, so one scroll step changes a
        // value by one.
        int dir = deltaY > 0 ? 1 : -1;
        if (maxTransBox.isMouseOver(mouseX, mouseY)) {
            // An empty box parses as 0, so scrolling up gives 1; at "9999" scrolling up stays at
            // 9999.
            int v = clampMax(parseInt(maxTransBox.getValue()) + dir);
            maxTransBox.setValue(String.valueOf(v));
            applyMax(v);
            return true;
        }
        if (hoursBox.isMouseOver(mouseX, mouseY)) {
            // applyTime reads both boxes, so a scroll on one box also commits whatever the other
            // box holds.
            int v = clampHours(parseInt(hoursBox.getValue()) + dir);
            hoursBox.setValue(String.valueOf(v));
            applyTime();
            return true;
        }
        if (minsBox.isMouseOver(mouseX, mouseY)) {
            int v = clampMins(parseInt(minsBox.getValue()) + dir);
            minsBox.setValue(String.valueOf(v));
            applyTime();
            return true;
        }
        // Scrolling anywhere else goes to the default handling.
        return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Checked before any box handling, so the inventory key closes the screen even while a box
        // has focus, and onClose still commits.
        if (minecraft != null && minecraft.options.keyInventory.matches(keyCode, scanCode)) {
            onClose();
            return true;
        }
        // Enter, keypad Enter or Tab commits the focused box
        if (keyCode == 257 || keyCode == 335 || keyCode == 258) {
            // Commits the value but leaves the box focused.
            if (maxTransBox.isFocused()) { applyMax(parseInt(maxTransBox.getValue())); return true; }
            if (hoursBox.isFocused()) { applyTime(); return true; }
            if (minsBox.isFocused()) { applyTime(); return true; }
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Focus is recorded before the click is handled, so any box that loses focus because of
        // the click gets committed.
        boolean fMax = maxTransBox.isFocused();
        boolean fH = hoursBox.isFocused();
        boolean fM = minsBox.isFocused();
        boolean result = super.mouseClicked(mouseX, mouseY, button);
        if (fMax && !maxTransBox.isFocused()) applyMax(parseInt(maxTransBox.getValue()));
        if (fH && !hoursBox.isFocused()) applyTime();
        if (fM && !minsBox.isFocused()) applyTime();
        return result;
    }

    @Override
    public void onClose() {
        // Commits both box groups before returning to the parent screen, so typed but unconfirmed
        // values are not lost.
        applyMax(parseInt(maxTransBox.getValue()));
        applyTime();
        if (minecraft != null) minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() { return false; }

    private void applyMax(int val) {
        // An empty or zero value becomes 1 here.
        val = clampMax(val);
        maxTrans = val;
        // Writes the normalised value back, so the box never shows an out-of-range number after a
        // commit.
        maxTransBox.setValue(String.valueOf(val));
        // Without a vendor, only the screen field changes.
        if (be == null) return;
        VendorDynamicsState.get(be).vendorConfig.maxTransactions = val;
        sendConfig();
    }

    private void applyTime() {
        // For example, hours "800" becomes 720 and minutes "75" becomes 59.
        int h = clampHours(parseInt(hoursBox.getValue()));
        int m = clampMins(parseInt(minsBox.getValue()));
        hours = h;
        mins = m;
        hoursBox.setValue(String.valueOf(h));
        minsBox.setValue(String.valueOf(m));
        if (be == null) return;
        // For example, 24 h 30 m gives 1470 minutes.
        int total = h * 60 + m;
        // 0 h 0 m would give a zero interval, so it is raised to 1 minute and the boxes show 0 and
        // 1.
        if (total < 1) { total = 1; hoursBox.setValue("0"); minsBox.setValue("1"); mins = 1; }
        VendorDynamicsState.get(be).vendorConfig.resetIntervalMinutes = total;
        sendConfig();
    }

    private static int clampMax(int v) { return Math.max(1, Math.min(9999, v)); }
    private static int clampHours(int v) { return Math.max(0, Math.min(720, v)); }
    private static int clampMins(int v) { return Math.max(0, Math.min(59, v)); }
    /**
     * Returns 0 for null, empty or unparsable text, so a cleared box commits as the lowest clamped
     * value.
     */
    private static int parseInt(String s) { if (s == null || s.isEmpty()) return 0; try { return Integer.parseInt(s); } catch (NumberFormatException e) { return 0; } }

    private void sendConfig() {
        // Sends nothing if there is no vendor or it is not in a level.
        if (be == null || be.getLevel() == null) return;
        be.setChanged();
        var s = VendorDynamicsState.get(be);
        // Set locally as well, the same as the server handler does for the same change.
        s.vendorConfig.hasOverrides = true;
        // Every send carries the whole config, not just the changed field, and the server clamps
        // the numbers again.
        PacketDistributor.sendToServer(
                new VendorDynamicsConfigPayload(
                        be.getBlockPos(),
                        s.vendorConfig.enabled,
                        s.vendorConfig.maxTransactions,
                        s.vendorConfig.resetIntervalMinutes,
                        s.vendorConfig.useRealTime,
                        s.vendorConfig.perPlayer));
    }
}
