// Stand-in for Mojang's brigadier StringArgumentType: a single unquoted word.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {
    }

    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(String token) throws CommandSyntaxException {
        // The whole token must match here; brigadier reads from a StringReader and stops at the
        // first disallowed character.
        if (!token.matches("[0-9A-Za-z_\\-.+]+")) {
            throw new CommandSyntaxException("Invalid word: " + token);
        }
        return token;
    }
}
