/*
 * Keeps a per-world JSON registry of creative vendors in step with the live server. The
 * constructor registers the common config and a client-to-server payload, and subscribes the
 * static GameEvents handlers to the game bus. On server start the registry gets its world path,
 * loads the file, pushes the stored settings onto loaded vendors, and then captures any loaded
 * creative vendor that is not yet listed. Chunk loads, placements and breaks keep the registry
 * current, and the file is written at server stop only if something changed. Four operator
 * commands reload, resave, rescan or reset vendors by hand.
 */
package dev.galritor.vendorflow;

import com.mojang.brigadier.CommandDispatcher;

import dev.galritor.createnumismatics.content.vendor.VendorBlockEntity;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.TickingBlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("vendorflow")
public class VendorFlow {
    public static final String MOD_ID = "vendorflow";
    public static final Logger LOGGER = LoggerFactory.getLogger("Numismatics VendorFlow");

    /**
     * The mod loader calls this once with the mod's own bus; payload registration listens there,
     * while GameEvents is registered by class on NeoForge.EVENT_BUS, which subscribes only its
     * static handlers.
     */
    public VendorFlow(final IEventBus modEventBus, final ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        modEventBus.addListener(this::onRegisterPayloads);
        // This call does no file work; the registry only gets a file path once a server starts.
        VendorRegistry.init();
        NeoForge.EVENT_BUS.register(GameEvents.class);
        LOGGER.info("Numismatics VendorFlow loaded! Transaction limit + registry system active.");
    }

    /**
     * Registers a play-phase payload that flows only from client to server and hands each one to
     * VendorDynamicsConfigPayload.handle.
     */
    private void onRegisterPayloads(final RegisterPayloadHandlersEvent event) {
        final PayloadRegistrar registrar = event.registrar(MOD_ID);
        registrar.playToServer(
                VendorDynamicsConfigPayload.TYPE,
                VendorDynamicsConfigPayload.CODEC,
                (payload, context) -> VendorDynamicsConfigPayload.handle(payload, context)
        );
    }

    /**
     * Static handlers for world, command and server events. The world handlers return early on the
     * client, so the registry is filled only from server-side levels.
     */
    public static class GameEvents {

        @SubscribeEvent
        public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
            // A level that is not a Level, or that is client side, is skipped. Only creative
            // vendors are tracked, so ordinary vendors never enter the registry.
            if (!(event.getLevel() instanceof Level level) || level.isClientSide()) return;
            BlockPos pos = event.getPos();
            BlockEntity be = level.getBlockEntity(pos);
            if (!(be instanceof VendorBlockEntity vbe) || !vbe.isCreativeVendor()) return;

            UUID ownerUUID;
            String ownerName;
            // A placer that is not a player gets a fresh random UUID and the name Unknown as
            // owner.
            if (event.getEntity() instanceof Player player) {
                ownerUUID = player.getUUID();
                ownerName = player.getGameProfile().getName();
            } else {
                ownerUUID = UUID.randomUUID();
                ownerName = "Unknown";
            }

            // Placing a vendor replaces any entry already stored at this position. The file is
            // written at once instead of waiting for the flush at server stop.
            VendorRegistry.VendorEntry entry = VendorRegistry.captureEntry(vbe, ownerUUID, ownerName);
            VendorRegistry.addOrUpdate(entry);
            VendorRegistry.saveToFile();
        }

        /**
         * LOWEST priority makes this run after the other listeners. BreakEvent fires before the
         * block is removed, so the vendor block entity can still be read here.
         */
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public static void onBlockBreak(BlockEvent.BreakEvent event) {
            if (!(event.getLevel() instanceof Level level) || level.isClientSide()) return;
            BlockPos pos = event.getPos();
            BlockEntity be = level.getBlockEntity(pos);
            if (!(be instanceof VendorBlockEntity vbe) || !vbe.isCreativeVendor()) return;

            VendorRegistry.remove(pos);
            VendorRegistry.saveToFile();
        }

        /**
         * All four commands need permission level 2 and return 1 on success; the two scanning
         * commands return 0 when their reflection step throws.
         */
        @SubscribeEvent
        @SuppressWarnings("unchecked")
        public static void onRegisterCommands(RegisterCommandsEvent event) {
            CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

            dispatcher.register(
                    Commands.literal("vd_reload")
                            .requires(source -> source.hasPermission(2))
                            .executes(ctx -> {
                                // Replaces the in-memory entries with the file contents when the
                                // file holds a vendors list, then applies them in every server
                                // level. Entries whose position holds no creative vendor in a
                                // given level are left alone.
                                VendorRegistry.loadFromFile();
                                ctx.getSource().getServer().getAllLevels().forEach(VendorRegistry::applyAll);
                                ctx.getSource().sendSuccess(
                                        () -> Component.literal("§aVendor registry reloaded. Config applied to loaded vendors."),
                                        true
                                );
                                return 1;
                            })
            );

            dispatcher.register(
                    Commands.literal("vd_save")
                            .requires(source -> source.hasPermission(2))
                            .executes(ctx -> {
                                // A one-element array lets the message supplier below read a count
                                // that the loop changes, which a plain reassigned local could not
                                // do.
                                int[] count = {0};
                                // Only the level of the command source is searched, so entries
                                // placed in other dimensions find no vendor here and are kept
                                // unchanged.
                                Level level = ctx.getSource().getLevel();
                                // Each update puts a new value under a key that is already
                                // present, which is not a structural change to the HashMap, so
                                // iterating its live values view here does not throw.
                                for (VendorRegistry.VendorEntry entry : VendorRegistry.getAll()) {
                                    BlockEntity be = level.getBlockEntity(entry.toBlockPos());
                                    if (be instanceof VendorBlockEntity vbe && vbe.isCreativeVendor()) {
                                        UUID ownerUUID;
                                        try {
                                            // Keeps the recorded owner; a stored owner string that
                                            // does not parse as a UUID is replaced by a random
                                            // one.
                                            ownerUUID = UUID.fromString(entry.ownerUUID);
                                        } catch (Exception e) {
                                            ownerUUID = UUID.randomUUID();
                                        }
                                        VendorRegistry.VendorEntry updated = VendorRegistry.captureEntry(vbe, ownerUUID, entry.ownerName);
                                        VendorRegistry.addOrUpdate(updated);
                                        count[0]++;
                                    }
                                }
                                VendorRegistry.saveToFile();
                                ctx.getSource().sendSuccess(
                                        () -> Component.literal("§a" + count[0] + " vendor(s) updated in registry."),
                                        true
                                );
                                return 1;
                            })
            );

            // Scan vendors among the ticking block entities of every loaded level
            dispatcher.register(
                    Commands.literal("vd_scan")
                            .requires(source -> source.hasPermission(2))
                            .executes(ctx -> {
                                int[] count = {0};
                                try {
                                    // Reads Level's blockEntityTickers field by reflection to list
                                    // the ticking block entities of each level. Any reflection or
                                    // access error drops into the catch, which reports the message
                                    // and returns before anything is saved.
                                    Field betField = Level.class.getDeclaredField("blockEntityTickers");
                                    betField.setAccessible(true);
                                    for (ServerLevel level : ctx.getSource().getServer().getAllLevels()) {
                                        List<TickingBlockEntity> tickers = (List<TickingBlockEntity>) betField.get(level);
                                        for (TickingBlockEntity ticker : tickers) {
                                            BlockPos pos = ticker.getPos();
                                            // A ticker with no position is skipped.
                                            if (pos == null) continue;
                                            BlockEntity be = level.getBlockEntity(pos);
                                            // The position is looked up again so that the check
                                            // runs on the block entity that is there now.
                                            if (be instanceof VendorBlockEntity vbe && vbe.isCreativeVendor()) {
                                                // The count covers every creative vendor seen,
                                                // including ones already in the registry, because
                                                // captureIfMissing does nothing for those. For
                                                // example, 3 vendors of which 2 are already listed
                                                // report 3 but add only 1 entry.
                                                VendorRegistry.captureIfMissing(vbe);
                                                count[0]++;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    ctx.getSource().sendFailure(Component.literal("§cError scanning: " + e.getMessage()));
                                    return 0;
                                }
                                VendorRegistry.saveToFile();
                                ctx.getSource().sendSuccess(
                                        () -> Component.literal("§aScanned all loaded chunks. " + count[0] + " vendor(s) found/captured."),
                                        true
                                );
                                return 1;
                            })
            );

            // Reset all vendors in loaded chunks
            dispatcher.register(
                    Commands.literal("vd_reset")
                            .requires(source -> source.hasPermission(2))
                            .executes(ctx -> {
                                int[] count = {0};
                                try {
                                    Field betField = Level.class.getDeclaredField("blockEntityTickers");
                                    betField.setAccessible(true);
                                    for (ServerLevel level : ctx.getSource().getServer().getAllLevels()) {
                                        List<TickingBlockEntity> tickers = (List<TickingBlockEntity>) betField.get(level);
                                        for (TickingBlockEntity ticker : tickers) {
                                            BlockPos pos = ticker.getPos();
                                            if (pos == null) continue;
                                            BlockEntity be = level.getBlockEntity(pos);
                                            if (be instanceof VendorBlockEntity vbe && vbe.isCreativeVendor()) {
                                                // Clears the used counts, sets both next-reset times
                                                // to 0, and then marks the block entity changed and
                                                // calls notifyUpdate. Only the dynamics state
                                                // changes here, not the registry entries, so nothing
                                                // is written to the file.
                                                VendorDynamicsState.State state = VendorDynamicsState.get(be);
                                                state.resetUsed();
                                                state.nextResetMs = 0L;
                                                state.nextResetGameTick = 0L;
                                                be.setChanged();
                                                vbe.notifyUpdate();
                                                count[0]++;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    ctx.getSource().sendFailure(Component.literal("§cError accessing block entities: " + e.getMessage()));
                                    return 0;
                                }
                                ctx.getSource().sendSuccess(
                                        () -> Component.literal("§a" + count[0] + " vendor(s) reset."),
                                        true
                                );
                                return 1;
                            })
            );
        }

        @SubscribeEvent
        @SuppressWarnings("unchecked")
        public static void onServerStarting(ServerStartingEvent event) {
            MinecraftServer server = event.getServer();
            // The file is kept under the world's root folder, so each world has its own.
            // setWorldPath also writes an example file when none exists, so a fresh world loads
            // its two example entries, and they apply only where creative vendors stand at those
            // positions.
            Path worldPath = server.getWorldPath(LevelResource.ROOT);
            VendorRegistry.setWorldPath(worldPath);
            VendorRegistry.loadFromFile();
            // Stored settings are applied before the scan below, so listed vendors take their
            // values from the file and the scan only adds vendors that are not yet listed.
            server.getAllLevels().forEach(VendorRegistry::applyAll);

            // Capture vendors found among the block entity tickers of each level
            try {
                Field betField = Level.class.getDeclaredField("blockEntityTickers");
                betField.setAccessible(true);
                for (ServerLevel level : server.getAllLevels()) {
                    List<TickingBlockEntity> tickers = (List<TickingBlockEntity>) betField.get(level);
                    for (TickingBlockEntity ticker : tickers) {
                        BlockPos pos = ticker.getPos();
                        if (pos == null) continue;
                        BlockEntity be = level.getBlockEntity(pos);
                        if (be instanceof VendorBlockEntity vbe && vbe.isCreativeVendor()) {
                            // Discoveries here only set the dirty flag; they reach the file at the
                            // next save or at server stop.
                            VendorRegistry.captureIfMissing(vbe);
                        }
                    }
                }
            } catch (Exception e) {
                // A failed scan is only logged, so server start carries on.
                LOGGER.error("Failed to scan initial loaded chunks for vendors", e);
            }
        }

        @SubscribeEvent
        public static void onChunkLoad(ChunkEvent.Load event) {
            // Only LevelChunk instances are scanned; other chunk types are ignored. New
            // discoveries mark the registry dirty without writing the file for each chunk.
            if (event.getLevel() == null || event.getLevel().isClientSide()) return;
            if (event.getChunk() instanceof LevelChunk chunk) {
                VendorRegistry.scanChunk(chunk);
            }
        }

        @SubscribeEvent
        public static void onServerStopping(ServerStoppingEvent event) {
            // Writes the file only when there are changes since the last successful save.
            VendorRegistry.flushIfDirty();
        }
    }
}
