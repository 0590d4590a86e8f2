// Stand-in for Minecraft 1.20.1 (stubs/): only the members this mod calls, under their SRG names.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/** The host: levels by name, ticked together; the console's messages are kept in `messages`. */
public class MinecraftServer implements CommandSource {
    public final List<Component> messages = new ArrayList<>();
    private final Map<String, ServerLevel> levels = new LinkedHashMap<>();
    private final Map<String, Map<String, CompoundTag>> savedData = new HashMap<>();
    private final Commands commands = new Commands();
    private final PlayerList playerList = new PlayerList(this);
    private final Scoreboard scoreboard = new Scoreboard();
    private final StructureTemplateManager structures = new StructureTemplateManager();
    private boolean stopped;

    /** Starts the server: it becomes the current one and the mods register their commands. */
    public MinecraftServer() {
        ServerLifecycleHooks.setCurrentServer(this);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
    }

    /** Makes, or opens again over what the last save wrote, the level of that name. */
    public ServerLevel createLevel(String name, ResourceKey<Biome> biome, long seed) {
        ServerLevel level = new ServerLevel(this, biome, seed, savedData.computeIfAbsent(name, n -> new HashMap<>()));
        levels.put(name, level);
        return level;
    }

    /** One server tick, framed by ServerTickEvent START and END. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : new ArrayList<>(levels.values())) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    public void stop() {
        stopped = true;
        ServerLifecycleHooks.setCurrentServer(null);
    }

    public boolean m_129918_() { return stopped; }
    public PlayerList m_6846_() { return playerList; }
    public Iterable<ServerLevel> m_129785_() { return levels.values(); }
    /**
     * This returns the first level created, not the overworld by dimension as Minecraft does, and
     * it throws when no level exists.
     */
    public ServerLevel m_129783_() { return levels.values().iterator().next(); }
    public Commands m_129892_() { return commands; }
    public Scoreboard m_129896_() { return scoreboard; }
    public StructureTemplateManager m_236738_() { return structures; }
    public CommandSourceStack m_129893_() { return new CommandSourceStack(this, null, 4); }

    @Override
    public void m_213846_(Component message) {
        messages.add(message);
        System.out.println("[Server] " + message.getString());
    }
}
