/*
 * Registers an operator-only "alb" command tree with two subcommands, each taking one rarity word
 * and suggesting every BagRarity id. "give" resolves the rarity, creates that rarity's bag item,
 * binds it to the executing player through BagOwnership, and puts it in their inventory or drops
 * it. "chances" asks LootManager for per-item percentages and prints the leading entries plus one
 * summary line for the rest. Both handlers send a failure message and return 0 for an unknown
 * rarity, and return 1 on success.
 */
package com.altevan.alb.command;

import com.altevan.alb.item.BagOwnership;
import com.altevan.alb.item.ModItems;
import com.altevan.alb.loot.LootManager;
import com.altevan.alb.registry.BagRarity;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * /alb give &lt;rarity&gt; - admin issue of a bag, bound to the receiving player.
 * /alb chances &lt;rarity&gt; - percentage preview of the bag's weighted table.
 */
public final class ALBCommand {
    /**
     * Cap on item lines printed by chances; any entries past it are folded into a single summary
     * line.
     */
    private static final int MAX_LINES_SHOWN = 15;

    private ALBCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The permission check sits on the root literal, so both subcommands and their suggestions
        // need level 2.
        dispatcher.register(Commands.literal("alb")
                .requires(src -> src.hasPermission(2))
                .then(Commands.literal("give")
                        .then(Commands.argument("rarity", StringArgumentType.word())
                                .suggests(ALBCommand::suggestRarities)
                                .executes(ctx -> giveBag(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "rarity")))))
                .then(Commands.literal("chances")
                        .then(Commands.argument("rarity", StringArgumentType.word())
                                .suggests(ALBCommand::suggestRarities)
                                .executes(ctx -> showChances(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "rarity"))))));
    }

    /**
     * The context is unused; every rarity id is offered and the shared provider narrows them to
     * what has been typed.
     */
    private static CompletableFuture<Suggestions> suggestRarities(CommandContext<CommandSourceStack> ctx,
            SuggestionsBuilder builder) {
        return SharedSuggestionProvider.suggest(
                Arrays.stream(BagRarity.values()).map(BagRarity::id), builder);
    }

    private static int giveBag(CommandSourceStack source, String rarityId) throws CommandSyntaxException {
        BagRarity rarity = BagRarity.byId(rarityId);
        if (rarity == null) {
            source.sendFailure(Component.literal("Unknown rarity: " + rarityId));
            return 0;
        }
        // Throws CommandSyntaxException when the source is not a player, such as the console; the
        // rarity check comes first, so an unknown rarity is reported even then.
        ServerPlayer player = source.getPlayerOrException();
        ItemStack stack = new ItemStack(ModItems.bag(rarity).get());
        // Binding happens before insertion, so the bag is bound whether it lands in the inventory
        // or on the ground.
        BagOwnership.bind(stack, player);
        // When the inventory cannot take the stack, it is dropped into the world so the issued bag
        // is not lost.
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
        // Passing true also broadcasts the confirmation to other operators.
        source.sendSuccess(() -> Component.literal(
                "Выдан мешочек [" + rarity.id() + "] игроку " + player.getName().getString()), true);
        return 1;
    }

    private static int showChances(CommandSourceStack source, String rarityId) {
        BagRarity rarity = BagRarity.byId(rarityId);
        if (rarity == null) {
            source.sendFailure(Component.literal("Unknown rarity: " + rarityId));
            return 0;
        }
        // Each value is treated as a percentage, and entries are printed in the order this list
        // returns them.
        List<Map.Entry<String, Double>> chances = LootManager.computeChances(rarity);
        if (chances.isEmpty()) {
            source.sendFailure(Component.literal(
                    "Для [" + rarity.id() + "] сейчас нет ни одного подходящего предмета - "
                            + "проверь bags/" + rarity.id() + ".json и веса модов."));
            return 0;
        }
        List<String> lines = new ArrayList<>();
        lines.add("=== Шансы для мешка [" + rarity.id() + "] (" + chances.size() + " предметов) ===");
        // With 40 entries, 15 are printed and the summary line covers the remaining 25.
        int shown = Math.min(MAX_LINES_SHOWN, chances.size());
        double shownTotal = 0;
        for (int i = 0; i < shown; i++) {
            Map.Entry<String, Double> entry = chances.get(i);
            shownTotal += entry.getValue();
            lines.add(String.format(Locale.ROOT, "%s - %.2f%%", entry.getKey(), entry.getValue()));
        }
        if (chances.size() > shown) {
            // The remainder is 100 minus the printed sum rather than a sum over the hidden
            // entries, clamped at 0 so rounding cannot print a negative share; printed lines
            // summing to 87.40 give ~12.60%.
            double rest = Math.max(0D, 100D - shownTotal);
            lines.add(String.format(Locale.ROOT,
                    "...и ещё %d предметов, суммарно ~%.2f%%", chances.size() - shown, rest));
        }
        for (String line : lines) {
            // Lines are sent one by one without broadcasting, so only the caller sees the table.
            source.sendSuccess(() -> Component.literal(line), false);
        }
        return 1;
    }
}
