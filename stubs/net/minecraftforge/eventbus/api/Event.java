// Stand-in for Forge 1.20.1 (stubs/): only the members this mod calls.
package net.minecraftforge.eventbus.api;

public class Event {
}
