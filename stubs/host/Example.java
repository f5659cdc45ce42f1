// Host part, not the mod: the example that starts VendorFlow in a plain stand-in of Minecraft, NeoForge, Create
// and Create: Numismatics, none of which can be had here. It reads its words from standard input.
package host;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.galritor.createnumismatics.content.backend.Coin;
import dev.galritor.createnumismatics.content.vendor.VendorBlockEntity;
import dev.galritor.createnumismatics.content.vendor.VendorMenu;
import dev.galritor.createnumismatics.content.vendor.VendorScreen;
import dev.galritor.vendorflow.VendorFlow;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** One game with one singleplayer world in a run folder (config/ and world/ inside), driven by words. */
public class Example {
    static final String WORDS = """
            words: /COMMAND | place X Y Z [plain] | break X Y Z | use X Y Z [PLAYER] | tick N | look X Y Z
                   open X Y Z | click X Y | scroll X Y DELTA | type TEXT | key CODE | stop""";
    private static final IEventBus MOD_BUS = BusBuilder.builder().build();
    /** The mod, constructed once a game as FML does; a world stopped and started again keeps it. */
    private static ModContainer mod;

    private final MinecraftServer server;
    public final ServerLevel level = new ServerLevel();
    private final Level clientLevel = new Level(true);
    private final Minecraft minecraft = Minecraft.getInstance();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Map<String, Player> players = new HashMap<>();
    private final StringBuilder out = new StringBuilder();
    private boolean stopped;

    public static void main(String[] args) throws IOException {
        Example example = new Example(Path.of(args.length > 0 ? args[0] : "run"));
        System.out.println("World started in " + Path.of(args.length > 0 ? args[0] : "run").toAbsolutePath() + "\n" + WORDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !example.stopped && (line = in.readLine()) != null; ) System.out.print(example.exec(line));
        if (!example.stopped) System.out.print(example.exec("stop"));
    }

    /** Loads the mod (once), its config, then the server with its world, then the client. */
    public Example(Path runDir) throws IOException {
        if (mod == null) {
            mod = new ModContainer(VendorFlow.MOD_ID);
            new VendorFlow(MOD_BUS, mod);
            MOD_BUS.post(new RegisterPayloadHandlersEvent());
        }
        mod.loadConfigs(runDir.resolve("config"));

        server = new MinecraftServer(runDir.resolve("world"));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        server.levels.add(level);
        loadWorld();
        // ChunkEvent.Load is posted once for each chunk already in the level, before
        // ServerStartingEvent; no chunk is loaded or unloaded afterwards, unlike in Minecraft,
        // where chunks come and go as players move.
        for (LevelChunk chunk : level.getChunks()) NeoForge.EVENT_BUS.post(new ChunkEvent.Load(level, chunk));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));

        level.client = clientLevel;
        clientLevel.setGameTime(level.getGameTime());
        minecraft.level = clientLevel;
        minecraft.player = new Player(clientLevel, player("Dev").getGameProfile());
        minecraft.setScreen(null);
        PacketDistributor.serverPlayer = player("Dev");
        vendors(level).forEach(this::sendToClient);
    }

    /** Runs one word and returns what it printed, and the open screen's text after it. */
    public String exec(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0]) {
                case "" -> {}
                case "place" -> place(pos(w, 1), w.length < 5 || !w[4].equals("plain"));
                case "break" -> {
                    NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos(w, 1)));
                    level.removeBlockEntity(pos(w, 1));
                    clientLevel.removeBlockEntity(pos(w, 1));
                }
                case "use" -> use(pos(w, 1), w.length > 4 ? w[4] : "Dev");
                case "tick" -> {
                    for (int i = Integer.parseInt(w[1]); i > 0; i--) {
                        // Server and client levels tick in lockstep on one thread, server first,
                        // whereas Minecraft runs the integrated server on its own thread.
                        level.tick();
                        clientLevel.tick();
                    }
                }
                case "look" -> {
                    List<Component> tooltip = new ArrayList<>();
                    if (clientLevel.getBlockEntity(pos(w, 1)) instanceof VendorBlockEntity vendor) vendor.addToTooltip(tooltip, false);
                    tooltip.forEach(this::print);
                }
                case "open" -> {
                    if (clientLevel.getBlockEntity(pos(w, 1)) instanceof VendorBlockEntity vendor) {
                        // The server player's menu wraps the server's vendor and the screen's menu
                        // wraps the client copy; no open-menu packet passes between them as it
                        // would in Minecraft.
                        player("Dev").containerMenu = new VendorMenu((VendorBlockEntity) level.getBlockEntity(pos(w, 1)));
                        minecraft.setScreen(new VendorScreen(new VendorMenu(vendor), minecraft.player, Component.literal("Vendor")));
                    }
                }
                case "click" -> minecraft.screen.mouseClicked(Double.parseDouble(w[1]), Double.parseDouble(w[2]), 0);
                case "scroll" -> minecraft.screen.mouseScrolled(Double.parseDouble(w[1]), Double.parseDouble(w[2]), 0, Double.parseDouble(w[3]));
                case "type" -> line.trim().substring(4).trim().chars().forEach(c -> minecraft.screen.charTyped((char) c, 0));
                case "key" -> minecraft.screen.keyPressed(Integer.parseInt(w[1]), 0, 0);
                case "stop" -> stop();
                default -> {
                    if (w[0].startsWith("/")) print(command(line.trim(), 4));
                    else print(WORDS);
                }
            }
        } catch (RuntimeException | IOException e) {
            print("Can't do '" + line.trim() + "': " + e + "\n" + WORDS);
        }
        if (minecraft.screen != null && !stopped) {
            GuiGraphics graphics = new GuiGraphics();
            minecraft.screen.render(graphics, 0, 0, 0);
            print("-- screen --");
            graphics.texts.forEach(text -> print("  " + text));
        }
        String printed = out.toString();
        out.setLength(0);
        return printed;
    }

    /** Runs a command as a source of this permission level (4 is the server console, 0 a player) and returns its answer. */
    public String command(String command, int permissionLevel) {
        StringBuilder answer = new StringBuilder();
        try {
            dispatcher.execute(command.substring(1), new CommandSourceStack(server, level, permissionLevel, text -> answer.append(text).append('\n')));
        } catch (CommandSyntaxException e) {
            answer.append(e.getMessage());
        }
        return answer.toString().strip();
    }

    /** A vendor as its owner places it: one diamond for one sprocket. */
    public void place(BlockPos pos, boolean creative) {
        VendorBlockEntity vendor = new VendorBlockEntity(pos, creative);
        vendor.sellingContainer.setItem(0, new ItemStack(Items.DIAMOND, 1));
        vendor.setPrice(Coin.SPROCKET, 1);
        level.setBlockEntity(vendor);
        sendToClient(vendor);
        NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, player("Dev")));
    }

    private void use(BlockPos pos, String name) {
        Player player = player(name);
        if (level.getBlockEntity(pos) instanceof VendorBlockEntity vendor) {
            if (vendor.getMode() == VendorBlockEntity.Mode.SELL) vendor.trySellTo(player, InteractionHand.MAIN_HAND);
            else vendor.tryBuyFrom(player, InteractionHand.MAIN_HAND);
        }
        player.messages.forEach(this::print);
        player.messages.clear();
        print(name + "'s purse: " + player.purse + " spurs");
    }

    private void stop() throws IOException {
        stopped = true;
        minecraft.setScreen(null);
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        CompoundTag blockEntities = new CompoundTag();
        // Only vendors are saved, each with its position and creative flag beside its own data,
        // under keys "0", "1" and so on inside level.dat; Minecraft keeps block entities in the
        // chunks' region files instead.
        for (VendorBlockEntity vendor : vendors(level)) {
            CompoundTag tag = new CompoundTag();
            tag.putInt("x", vendor.getBlockPos().getX());
            tag.putInt("y", vendor.getBlockPos().getY());
            tag.putInt("z", vendor.getBlockPos().getZ());
            tag.putBoolean("creative", vendor.isCreativeVendor());
            vendor.saveAdditional(tag, null);
            blockEntities.put(String.valueOf(blockEntities.getAllKeys().size()), tag);
        }
        CompoundTag root = new CompoundTag();
        root.putLong("Time", level.getGameTime());
        root.put("BlockEntities", blockEntities);
        Files.createDirectories(worldFile().getParent());
        try (DataOutputStream file = new DataOutputStream(Files.newOutputStream(worldFile()))) {
            root.write(file);
        }
        print("World saved, server stopped.");
    }

    private void loadWorld() throws IOException {
        if (!Files.exists(worldFile())) return;
        CompoundTag root;
        try (DataInputStream file = new DataInputStream(Files.newInputStream(worldFile()))) {
            root = CompoundTag.read(file);
        }
        level.setGameTime(root.getLong("Time"));
        CompoundTag blockEntities = root.getCompound("BlockEntities");
        for (String key : blockEntities.getAllKeys()) {
            CompoundTag tag = blockEntities.getCompound(key);
            VendorBlockEntity vendor = new VendorBlockEntity(new BlockPos(tag.getInt("x"), tag.getInt("y"), tag.getInt("z")), tag.getBoolean("creative"));
            vendor.loadAdditional(tag, null);
            level.setBlockEntity(vendor);
        }
    }

    /** The world file: game time and block entities. */
    public Path worldFile() { return server.getWorldPath(LevelResource.ROOT).resolve("level.dat"); }

    /** The client's copy of a server's vendor, filled by the vendor's update. */
    private void sendToClient(VendorBlockEntity vendor) {
        // The client copy starts blank and is filled only when notifyUpdate hands it the server
        // vendor's client-packet tag directly, where Minecraft would send a block entity update
        // packet.
        clientLevel.setBlockEntity(new VendorBlockEntity(vendor.getBlockPos(), vendor.isCreativeVendor()));
        vendor.notifyUpdate();
    }

    private static List<VendorBlockEntity> vendors(Level level) {
        List<VendorBlockEntity> vendors = new ArrayList<>();
        for (LevelChunk chunk : level.getChunks()) {
            for (BlockEntity be : chunk.getBlockEntities().values()) if (be instanceof VendorBlockEntity vendor) vendors.add(vendor);
        }
        return vendors;
    }

    /** The server's player of that name, made on first use with its offline UUID. */
    private Player player(String name) {
        return players.computeIfAbsent(name, n -> new Player(level,
                new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + n).getBytes(StandardCharsets.UTF_8)), n)));
    }

    private static BlockPos pos(String[] w, int i) {
        return new BlockPos(Integer.parseInt(w[i]), Integer.parseInt(w[i + 1]), Integer.parseInt(w[i + 2]));
    }

    private void print(Object text) { out.append(text.toString().replaceAll("§.", "")).append('\n'); }
}
