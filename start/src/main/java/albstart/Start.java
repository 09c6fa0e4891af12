// The start: does the host's part for Achievement Loot Bags on the stand-in game (stubs/). It boots the
// game in a game directory, loads the mod as NeoForge does, starts the server, logs one operator in, then
// runs each line of standard input as a command that player typed and prints the replies.
package albstart;

import com.altevan.alb.ALBMod;
import com.altevan.alb.client.ALBModClient;
import com.altevan.alb.item.BagOwner;
import com.altevan.alb.item.BagOwnership;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Start {
    public static final UUID PLAYER_ID = UUID.nameUUIDFromBytes("Dev".getBytes(StandardCharsets.UTF_8));

    private static ModContainer container;

    private Start() {
    }

    /** A started game: the server and the operator logged into it, with this process's client joined. */
    public record Session(MinecraftServer server, ServerPlayer player) {
        public int run(String command) {
            return server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
        }

        public void stop() {
            Minecraft.getInstance().leaveWorld();
            server.stop();
        }
    }

    /** Loads the mod (once per process), starts a server in the game directory and logs the player in. */
    public static synchronized Session boot(Path gameDir) {
        if (container == null) {
            System.setProperty("fml.gameDir", gameDir.toAbsolutePath().toString());
            Bootstrap.bootStrap();
            IEventBus modBus = BusBuilder.builder().build();
            container = ModContainer.fromModsToml(ALBMod.MODID, modBus);
            new ALBMod(modBus, container);
            new ALBModClient(container);
            modBus.post(new RegisterEvent());
            modBus.post(new FMLCommonSetupEvent());
            modBus.post(new RegisterPayloadHandlersEvent());
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get());
        }
        MinecraftServer server = new MinecraftServer(FMLPaths.GAMEDIR.get().resolve("saves/world"));
        server.start();
        ServerPlayer player = server.login(PLAYER_ID, "Dev", true);
        Minecraft.getInstance().joinWorld(PLAYER_ID, "Dev", server.registryAccess(), true);
        return new Session(server, player);
    }

    public static ModContainer container() {
        return container;
    }

    public static void main(String[] args) throws Exception {
        Session session = boot(Path.of(System.getProperty("fml.gameDir", "run")));
        List<Component> chat = session.player().getChat();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line);
            int shown = chat.size();
            session.run(line);
            chat.subList(shown, chat.size()).forEach(message -> System.out.println(message.getString()));
        }
        for (ItemStack stack : session.player().getInventory().items) {
            if (!stack.isEmpty()) {
                BagOwner owner = BagOwnership.owner(stack);
                System.out.println("Inventory: " + stack + (owner == null ? "" : " (bound to " + owner.name() + ")"));
            }
        }
        session.stop();
    }
}
