// Stand-in for Brigadier's dispatcher: walks the registered nodes word by word and runs the last node's command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        // Replaces a root of the same name, where Brigadier merges the new tree into the existing
        // node.
        roots.removeIf(root -> root.getName().equals(command.getName()));
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        // Splits on spaces only; Brigadier's reader also handles quoted strings.
        for (String word : input.trim().split(" +")) {
            node = null;
            for (ArgumentBuilder<S, ?> child : children) {
                Object value = child.parse(word);
                if (value != null) {
                    node = child;
                    arguments.put(child.getName(), value);
                    break;
                }
            }
            if (node == null) {
                throw new CommandSyntaxException("Unknown command at '" + word + "' in '" + input + "'");
            }
            children = node.getChildren();
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Incomplete command: '" + input + "'");
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
