// Stand-in for Brigadier (stubs/): only the members this mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> commands = new HashMap<>();

    public void register(LiteralArgumentBuilder<S> command) {
        // A second builder with the same literal replaces the first here, whereas Brigadier merges
        // the two.
        commands.put(command.getLiteral(), command);
    }

    /** The input is one literal; arguments are not supported. */
    public int execute(String input, S source) throws CommandSyntaxException {
        LiteralArgumentBuilder<S> c = commands.get(input.trim());
        if (c == null || c.getCommand() == null || !c.getRequirement().test(source)) {
            throw new CommandSyntaxException("Unknown or incomplete command, see below for error");
        }
        return c.getCommand().run(new CommandContext<>(source));
    }
}
