package com.altevan.alb.client;

import com.altevan.alb.config.ALBConfigManager;
import com.altevan.alb.config.ALBModConfig;
import com.altevan.alb.config.ItemEntry;
import com.altevan.alb.loot.LootEntry;
import com.altevan.alb.loot.LootManager;
import com.altevan.alb.registry.BagRarity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;

import org.jetbrains.annotations.Nullable;

/**
 * Editor dos conteúdos de uma bolsa (ou das listas globais).
 *
 * Tabela de bolsa: linhas com ícone, nome, chance (%), peso e quantidade.
 * A porcentagem é DERIVADA: ela é recalculada sob demanda a partir da
 * soma dos pesos da tabela. Clicar em < / > altera o valor daquela
 * coluna; shift usa um passo maior.
 *
 * Listas globais: blacklist/whitelist como linhas de item apenas com o
 * X para remover.
 *
 * Sem permissão para editar as opções do servidor, a tela fica somente
 * leitura e o usuário é avisado.
 */
public class ALBListEditorScreen extends Screen {

    private static final int ROW_HEIGHT = 20;
    private static final int ICON_SIZE = 16;
    private static final int REMOVE_BOX = 12;
    private static final int MARGIN = 20;
    private static final int PANEL_GAP = 12;
    private static final int HEADER_HEIGHT = 14;
    // Colunas da tabela de bolsa. Count e dividido em dois steppers
    // (min e max), clicaveis separadamente com largura compacta.
    private static final int STEP_BOX = 12;
    private static final String STEP_DOWN = "<";
    private static final String STEP_UP = ">";
    // Colunas da tabela de bolsa: chance % | peso | count min | count max | x.
    private static final int PERCENT_NUMBER = 46;
    private static final int WEIGHT_NUMBER = 38;
    private static final int COUNT_NUMBER = 26;
    private static final int COLUMN_GAP = 14;
    private static final int CELL_BACKGROUND = 0x40000000;
    // Largura das zonas de cada coluna; as etiquetas do cabecalho ficam centradas nelas.
    private static final int PERCENT_ZONE = 70;
    private static final int WEIGHT_ZONE = 62;
    private static final int COUNT_BOUND_ZONE = 50; // min e max cada
    /**
     * 100 is two COUNT_BOUND_ZONE cells. It is the auto cell and the count caption's zone.
     */
    private static final int COUNT_ZONE = 100; // celula unica do auto
    // Passo do shift ao alterar o peso relativo de um item.
    private static final int WEIGHT_SHIFT_STEP = 10;
    // Teto do peso.
    private static final int WEIGHT_MAX = 10_000;
    // Edicao em porcentagem. O teto fica um pouco abaixo de 100 para o
    // denominador do peso recalculado nunca virar zero.
    private static final float PERCENT_STEP = 1.0F;
    private static final float PERCENT_SHIFT_STEP = 5.0F;
    private static final float PERCENT_MAX = 99.0F;
    // Teto da quantidade.
    private static final int COUNT_MAX = 64;
    private static final int COLOR_PERCENT = 0xFF88DDFF;
    private static final int COLOR_ENCHANT = 0xFFB48CFF;

    private final Screen parent;
    // null = editor das listas globais de itens; uma raridade = tabela
    // daquela bolsa (itens -> {peso, count}).
    @Nullable
    private final BagRarity rarity;
    private final boolean singleBag;

    private final Set<ResourceLocation> blacklist = new LinkedHashSet<>();
    private final Set<ResourceLocation> whitelist = new LinkedHashSet<>();
    private final Set<String> tableKeys = new LinkedHashSet<>();

    private Button addButton;
    private Button doneButton;
    private Button chooseBlacklistButton;
    private Button chooseWhitelistButton;
    private Button chooseCancelButton;
    private boolean choosing;
    private boolean editable;

    // Posições dos painéis (recalculadas em init) e rolagem de cada painel.
    private int panelTop;
    private int panelBottom;
    private int panelWidth;
    private int leftPanelX;
    private int rightPanelX;
    private int leftScroll;
    private int rightScroll;

    @Nullable
    private Component pendingTooltip;

    public ALBListEditorScreen(Screen parent, @Nullable BagRarity rarity) {
        super(rarity == null
                ? Component.translatable("config.alb.section.blacklist.global")
                : Component.translatable("alb.rarity." + rarity.id()).withStyle(rarity.ribbonColor()));
        this.parent = parent;
        this.rarity = rarity;
        this.singleBag = rarity != null;
        // Without server options the screen starts with empty lists and an empty table.
        if (ALBModConfig.serverConfigAvailable()) {
            if (singleBag) {
                tableKeys.addAll(ALBConfigManager.bagTable(rarity).keySet());
            } else {
                // Malformed ids and ids missing from the item registry are dropped here. Because
                // persistLists writes these sets back whole, such entries vanish from the config
                // on the next save. The sets also remove duplicates while keeping file order.
                for (String raw : ALBModConfig.ITEM_BLACKLIST.get()) addIfReal(raw, blacklist);
                for (String raw : ALBModConfig.ITEM_WHITELIST.get()) addIfReal(raw, whitelist);
            }
        }
    }

    private static void addIfReal(String raw, Set<ResourceLocation> into) {
        ResourceLocation id = ResourceLocation.tryParse(raw);
        if (id != null && BuiltInRegistries.ITEM.containsKey(id)) into.add(id);
    }

    @Override
    protected void init() {
        // Recomputed on every init, so permission and server availability are rechecked each time
        // the screen is rebuilt.
        editable = ALBModConfig.serverConfigAvailable() && ALBModClient.canEditServerSettings();
        // Painéis abaixo do título e do cabeçalho.
        panelTop = 54;
        // Leaves room below the panels for the read-only note at height - 46 and the buttons at
        // height - 52 and height - 28.
        panelBottom = this.height - 58;
        if (singleBag) {
            panelWidth = this.width - MARGIN * 2;
            leftPanelX = MARGIN;
            rightPanelX = MARGIN;
        } else {
            // Two equal panels split the width left after both margins and the gap between them.
            panelWidth = (this.width - MARGIN * 2 - PANEL_GAP) / 2;
            leftPanelX = MARGIN;
            rightPanelX = MARGIN + panelWidth + PANEL_GAP;
        }

        addButton = addRenderableWidget(Button.builder(Component.translatable("alb.list.add"),
                btn -> onAdd()).bounds(this.width / 2 - 100, this.height - 52, 200, 20).build());
        doneButton = addRenderableWidget(Button.builder(Component.translatable("gui.done"),
                btn -> onClose()).bounds(this.width / 2 - 100, this.height - 28, 200, 20).build());

        // "Adicionar a..." (blacklist | whitelist | cancelar) para a tela de itens soltos
        chooseBlacklistButton = addRenderableWidget(Button.builder(
                Component.translatable("alb.list.addTo.blacklist").withStyle(ChatFormatting.RED),
                btn -> openListPicker(false)).bounds(this.width / 2 - 100, this.height / 2 - 26, 200, 20).build());
        chooseWhitelistButton = addRenderableWidget(Button.builder(
                Component.translatable("alb.list.addTo.whitelist").withStyle(ChatFormatting.GREEN),
                btn -> openListPicker(true)).bounds(this.width / 2 - 100, this.height / 2 - 2, 200, 20).build());
        chooseCancelButton = addRenderableWidget(Button.builder(Component.translatable("gui.cancel"),
                btn -> setChoosing(false)).bounds(this.width / 2 - 100, this.height / 2 + 26, 200, 20).build());
        // init rebuilds every widget, for example on resize or on returning from a picker. This
        // restores the chooser's visibility on the new buttons.
        setChoosing(choosing);
    }

    private void onAdd() {
        if (singleBag) {
            openTablePicker();
        } else {
            // abre o escolhedor "Adicionar a..."
            setChoosing(true);
        }
    }

    private void setChoosing(boolean value) {
        this.choosing = value;
        // Quando escolhendo o destino, esconde "Adicionar/Concluído" e mostra o escolhedor
        addButton.visible = addButton.active = !value && editable;
        doneButton.visible = doneButton.active = !value;
        chooseBlacklistButton.visible = chooseBlacklistButton.active = value;
        chooseWhitelistButton.visible = chooseWhitelistButton.active = value;
        chooseCancelButton.visible = chooseCancelButton.active = value;
    }

    private void openListPicker(boolean intoWhitelist) {
        setChoosing(false);
        Set<ResourceLocation> target = intoWhitelist ? whitelist : blacklist;
        Component label = Component.translatable(intoWhitelist ? "alb.list.whitelist" : "alb.list.blacklist");
        // abre o escolhedor de item; ao adicionar, persiste a lista escolhida
        minecraft.setScreen(new ALBItemPickerScreen(this, label, target, id -> persistLists()));
    }

    private void openTablePicker() {
        // itens já presentes na tabela, repassados ao picker
        Set<ResourceLocation> present = new LinkedHashSet<>();
        // Keys that fail to parse are skipped, so the picker only sees the items of valid rows.
        for (String key : tableKeys) {
            LootEntry entry = LootEntry.parse(key);
            if (entry != null) present.add(entry.item());
        }
        Component label = Component.translatable("alb.list.tableFor", this.title);
        minecraft.setScreen(new ALBItemPickerScreen(this, label, present, this::onTableItemAdded));
    }

    private void onTableItemAdded(ResourceLocation id) {
        String key = LootEntry.of(id).key();
        tableKeys.add(key);
        // New table rows start at the configured default weight with no explicit count, which
        // shows as "auto".
        ALBConfigManager.setBagEntry(rarity, key, ItemEntry.ofWeight(ALBModConfig.DEFAULT_ITEM_WEIGHT.get()));
        LootManager.markDirty();
    }

    // Persiste as listas globais (blacklist/whitelist) nas opções do servidor.
    private void persistLists() {
        // Does nothing on a bag table, a read-only screen, or without server options. Table edits
        // are written immediately through store instead.
        if (!editable || singleBag || !ALBModConfig.serverConfigAvailable()) return;
        ALBModConfig.ITEM_BLACKLIST.set(toStrings(blacklist));
        ALBModConfig.ITEM_WHITELIST.set(toStrings(whitelist));
        // Grava o arquivo de config de uma vez para o estado sobreviver a reiniciar.
        if (ALBModConfig.SERVER_SPEC.isLoaded()) ALBModConfig.SERVER_SPEC.save();
        LootManager.markDirty();
    }

    private static List<String> toStrings(Set<ResourceLocation> ids) {
        List<String> result = new ArrayList<>(ids.size());
        for (ResourceLocation id : ids) result.add(id.toString());
        return result;
    }

    // ---- Tabela: entradas, peso e percentual derivado -----------------------

    /** Entrada do item; sem entrada configurada, usa o peso padrão das opções. */
    private ItemEntry entryOf(String key) {
        ItemEntry entry = ALBConfigManager.bagEntry(rarity, key);
        return entry != null ? entry : ItemEntry.ofWeight(ALBModConfig.DEFAULT_ITEM_WEIGHT.get());
    }

    private int totalWeight() {
        int total = 0;
        // Entries with no stored settings count at the default weight, which is the same value
        // entryOf shows in the row.
        for (String key : tableKeys) total += entryOf(key).weight();
        return total;
    }

    /** Chance percentual derivada do peso somado. */
    private float percentOf(String key, int total) {
        // An empty or all-zero table shows 0% instead of dividing by zero.
        return total <= 0 ? 0.0F : (entryOf(key).weight() * 100.0F) / total;
    }

    private void store(String key, ItemEntry entry) {
        ALBConfigManager.setBagEntry(rarity, key, entry);
        LootManager.markDirty();
    }

    /** Altera o peso relativo do item. */
    private void setWeight(String key, int weight) {
        // Weights are clamped to 0..10000. A weight of 0 keeps the row but gives it a 0% share.
        store(key, entryOf(key).withWeight(Mth.clamp(weight, 0, WEIGHT_MAX)));
    }

    /**
     * Define a chance percentual ALVO do item e recalcula o peso que a produz dado
     * o restante da tabela:  peso = alvo * resto / (100 - alvo).
     * Se o item for o unico com peso, o percentual nao depende do peso.
     */
    private void setPercent(String key, float percent) {
        // The target may be at or below zero after a downward step. It is clamped to 0..99 before
        // any weight is derived.
        float target = Mth.clamp(percent, 0.0F, PERCENT_MAX);
        // o restante da tabela (todos os itens exceto este) contribui para o denominador
        int others = totalWeight() - entryOf(key).weight();
        // With no other weight in the table, this item's share is 100% whatever its weight (or 0%
        // if its weight is also 0). So only zero versus non-zero matters here, and a positive
        // target never leaves the weight below 1.
        if (others <= 0) {
            // este item e o unico: percentual e irrelevante; 0% zera o peso, senao mantem ao menos 1
            setWeight(key, target <= 0.0F ? 0 : Math.max(1, entryOf(key).weight()));
            return;
        }
        // Solves share = w / (w + others) for w. Example: target 25% with others = 300 gives 25 *
        // 300 / 75 = 100, and 100 / 400 = 25%. The 99% cap keeps the divisor at least 1.
        int weight = Math.round(target * others / (100.0F - target));
        // um passo pequeno demais para mudar o peso arredondado ainda o move em 1, rumo ao alvo
        if (weight == entryOf(key).weight()) weight += (int) Math.signum(target - percentOf(key, totalWeight()));
        setWeight(key, weight);
    }

    /** Altera o min (ou max) da quantidade; sem count explícito, um passo
     * para cima cria {1,1} (= a tabela passa a declarar as quantidades). */
    private void adjustCount(String key, boolean minimum, int delta) {
        ItemEntry entry = entryOf(key);
        // An item without an explicit count only leaves auto mode on an upward step, starting at
        // {1,1}. A downward step does nothing.
        if (!entry.hasExplicitCount()) {
            if (delta > 0) store(key, entry.withCount(1, 1));
            return;
        }
        int min = entry.minCount();
        int max = entry.maxCount();
        if (minimum) {
            min += delta;
            // Taking min below 1 drops the explicit count entirely and stores {0,0}. The comment
            // marks that as the return to the automatic roll.
            if (min < 1) {
                store(key, entry.withCount(0, 0)); // volta ao sorteio automático
                return;
            }
            min = Math.min(min, COUNT_MAX);
            // Raising min past max drags max along, so min <= max always holds after a store.
            max = Math.max(max, min);
        } else {
            // Max never goes below 1, so stepping max down cannot switch back to auto. Only min
            // can do that. Lowering max below min pulls min down to it.
            max = Mth.clamp(max + delta, 1, COUNT_MAX);
            min = Math.min(min, max);
        }
        store(key, entry.withCount(min, max));
    }

    // ---- Render --------------------------------------------------------------

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);

        graphics.drawCenteredString(this.font, this.title, this.width / 2, 16, 0xFFFFFF);

        // Reset each frame. The stepper hint set during the panel pass takes priority over the
        // hovered item's tooltip.
        pendingTooltip = null;
        ItemStack hovered = null;

        if (singleBag) {
            hovered = renderTablePanel(graphics, mouseX, mouseY);
        } else {
            hovered = renderIdPanel(graphics, mouseX, mouseY, leftPanelX, blacklist, leftScroll,
                    Component.translatable("alb.list.blacklist").withStyle(ChatFormatting.RED));
            ItemStack hoveredRight = renderIdPanel(graphics, mouseX, mouseY, rightPanelX, whitelist, rightScroll,
                    Component.translatable("alb.list.whitelist").withStyle(ChatFormatting.GREEN));
            // The panels never overlap, so at most one returns a stack. The right one wins if both
            // somehow did.
            if (hoveredRight != null) hovered = hoveredRight;
        }

        if (!editable) {
            String key = ALBModConfig.serverConfigAvailable() ? "alb.config.serverOnly" : "alb.config.serverUnavailable";
            graphics.drawCenteredString(this.font, Component.translatable(key).withStyle(ChatFormatting.GRAY),
                    this.width / 2, this.height - 46, 0xFF888888);
        }

        if (choosing) {
            // Dims everything drawn so far, including the buttons super.render already drew. That
            // is why the chooser buttons are drawn a second time afterwards.
            graphics.fill(0, 0, this.width, this.height, 0xB0000000);
            graphics.drawCenteredString(this.font, Component.translatable("alb.list.addTo.question"),
                    this.width / 2, this.height / 2 - 44, 0xFFFFFF);
            // Re-renderiza os botões do escolhedor por cima do escurecimento.
            chooseBlacklistButton.render(graphics, mouseX, mouseY, partialTick);
            chooseWhitelistButton.render(graphics, mouseX, mouseY, partialTick);
            chooseCancelButton.render(graphics, mouseX, mouseY, partialTick);
        } else if (pendingTooltip != null) {
            graphics.renderTooltip(this.font, pendingTooltip, mouseX, mouseY);
        } else if (hovered != null) {
            graphics.renderTooltip(this.font, hovered, mouseX, mouseY);
        }
    }

    private void drawPanelHeader(GuiGraphics graphics, int x, Component header, int size) {
        int headerY = panelTop - HEADER_HEIGHT + 3;
        graphics.drawString(this.font, header, x, headerY, 0xFFFFFFFF, false);
        Component count = Component.translatable("alb.list.count", size);
        graphics.drawString(this.font, count, x + this.font.width(header) + 8, headerY, 0xFF999999, false);
        graphics.fill(x, panelTop, x + panelWidth, panelBottom, 0x66000000);
    }

    /** Painel de itens soltos (blacklist/whitelist): linhas com só o X. */
    @Nullable
    private ItemStack renderIdPanel(GuiGraphics graphics, int mouseX, int mouseY, int x,
                                    Set<ResourceLocation> entries, int scroll, Component header) {
        drawPanelHeader(graphics, x, header, entries.size());
        if (entries.isEmpty()) {
            graphics.drawCenteredString(this.font, Component.translatable("alb.list.empty"),
                    x + panelWidth / 2, panelTop + 10, 0xFF777777);
            return null;
        }

        List<ResourceLocation> visible = new ArrayList<>(entries);
        ItemStack hovered = null;
        graphics.enableScissor(x, panelTop, x + panelWidth, panelBottom);
        for (int row = 0; row < visibleRows(); row++) {
            int index = row + scroll;
            if (index >= visible.size()) break;
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(visible.get(index)));
            int rowY = panelTop + row * ROW_HEIGHT;
            int maxNameWidth = panelWidth - ICON_SIZE - 12 - REMOVE_BOX - 6;
            if (drawRowBase(graphics, mouseX, mouseY, x, rowY, stack, stack.getHoverName().getString(), maxNameWidth)) {
                hovered = stack;
            }
            drawRemove(graphics, mouseX, mouseY, x, rowY);
        }
        graphics.disableScissor();
        return hovered;
    }

    /** Tabela de bolsa: ícone + nome + percentual + peso + quantidade + X por linha. */
    @Nullable
    private ItemStack renderTablePanel(GuiGraphics graphics, int mouseX, int mouseY) {
        int x = leftPanelX;
        drawPanelHeader(graphics, x, Component.translatable("alb.list.table"), tableKeys.size());
        drawColumnCaptions(graphics, x);
        if (tableKeys.isEmpty()) {
            graphics.drawCenteredString(this.font, Component.translatable("alb.list.empty"),
                    x + panelWidth / 2, panelTop + 10, 0xFF777777);
            return null;
        }

        List<String> visible = new ArrayList<>(tableKeys);
        int total = totalWeight();
        ItemStack hovered = null;
        graphics.enableScissor(x, panelTop, x + panelWidth, panelBottom);
        for (int row = 0; row < visibleRows(); row++) {
            int index = row + leftScroll;
            if (index >= visible.size()) break;
            String key = visible.get(index);
            LootEntry loot = LootEntry.parse(key);
            // A key that no longer parses leaves its row slot blank, but it still counts toward
            // indexing, scrolling and the total weight.
            if (loot == null) continue;
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(loot.item()));
            int rowY = panelTop + row * ROW_HEIGHT;
            int maxNameWidth = percentColumnX(x) - (x + ICON_SIZE + 8) - 6;
            String label = stack.getHoverName().getString();
            if (isBook(loot)) label += " · " + enchantmentName(loot.enchantment());
            if (drawRowBase(graphics, mouseX, mouseY, x, rowY, stack, label, maxNameWidth)) {
                hovered = stack;
            }

            ItemEntry entry = entryOf(key);
            drawStepper(graphics, mouseX, mouseY, percentColumnX(x), rowY, PERCENT_NUMBER,
                    String.format(Locale.ROOT, "%.1f%%", percentOf(key, total)), COLOR_PERCENT,
                    "alb.list.percent.hint");
            drawStepper(graphics, mouseX, mouseY, weightColumnX(x), rowY, WEIGHT_NUMBER,
                    Integer.toString(entry.weight()), 0xFFFFFFFF, "alb.list.weight.hint");
            drawCountColumn(graphics, mouseX, mouseY, x, rowY, entry);
            drawRemove(graphics, mouseX, mouseY, x, rowY);
        }
        graphics.disableScissor();
        return hovered;
    }

    /** Coluna da quantidade: "auto" sem count explícito; min/max com eles. */
    private void drawCountColumn(GuiGraphics graphics, int mouseX, int mouseY, int x, int rowY, ItemEntry entry) {
        if (!entry.hasExplicitCount()) {
            drawStepper(graphics, mouseX, mouseY, countMinX(x), rowY, 76,
                    Component.translatable("alb.list.count.auto").getString(), 0xFF999999, "alb.list.count.hint");
            return;
        }
        drawStepper(graphics, mouseX, mouseY, countMinX(x), rowY, COUNT_NUMBER,
                Integer.toString(entry.minCount()), 0xFFDDDDDD, "alb.list.count.hint");
        drawStepper(graphics, mouseX, mouseY, countMaxX(x), rowY, COUNT_NUMBER,
                Integer.toString(entry.maxCount()), 0xFFDDDDDD, "alb.list.count.hint");
    }

    /** Etiquetas do cabecalho, uma por coluna, centradas na propria zona. */
    private void drawColumnCaptions(GuiGraphics graphics, int x) {
        int captionY = panelTop - HEADER_HEIGHT + 3;
        drawCaption(graphics, "alb.list.column.percent", percentColumnX(x), PERCENT_ZONE, captionY);
        drawCaption(graphics, "alb.list.column.weight", weightColumnX(x), WEIGHT_ZONE, captionY);
        drawCaption(graphics, "alb.list.column.count", countMinX(x), COUNT_ZONE, captionY);
    }

    private void drawCaption(GuiGraphics graphics, String key, int zoneX, int zoneWidth, int captionY) {
        graphics.drawCenteredString(this.font, Component.translatable(key),
                zoneX + zoneWidth / 2, captionY, 0xFF777777);
    }

    /** Fundo de hover + ícone + nome (truncado). Devolve true se a linha está sob o mouse. */
    private boolean drawRowBase(GuiGraphics graphics, int mouseX, int mouseY, int x, int rowY, ItemStack stack,
                                String name, int maxTextWidth) {
        boolean rowHovered = mouseX >= x && mouseX < x + panelWidth
                && mouseY >= rowY && mouseY < rowY + ROW_HEIGHT;
        if (rowHovered) graphics.fill(x, rowY, x + panelWidth, rowY + ROW_HEIGHT, 0x22FFFFFF);

        graphics.renderFakeItem(stack, x + 3, rowY + 2);
        String label = name;
        if (this.font.width(label) > maxTextWidth) {
            // Leaves room for the "..." so the truncated label still fits. On very narrow panels
            // the width bottoms out at 0.
            label = this.font.plainSubstrByWidth(label, Math.max(0, maxTextWidth - this.font.width("..."))) + "...";
        }
        int textColor = stack.is(Items.ENCHANTED_BOOK) ? COLOR_ENCHANT : 0xFFDDDDDD;
        graphics.drawString(this.font, label, x + ICON_SIZE + 8, rowY + 6, textColor, false);
        return rowHovered;
    }

    /** X de remover, alinhado à borda do painel. */
    private void drawRemove(GuiGraphics graphics, int mouseX, int mouseY, int x, int rowY) {
        if (!editable) return;
        int removeX = x + panelWidth - REMOVE_BOX - 3;
        boolean removeHovered = mouseX >= removeX && mouseX < removeX + REMOVE_BOX
                && mouseY >= rowY + 4 && mouseY < rowY + 4 + REMOVE_BOX;
        graphics.drawString(this.font, "✕", removeX + 3, rowY + 6,
                removeHovered ? 0xFFFF5555 : 0xFF888888, false);
    }

    /**
     * Stepper numerico ENTRE as flechas: < | numero | >.
     * zoneX e a coluna; o numero fica em zoneX+STEP_BOX com largura
     * numberWidth; o > fica logo apos a borda direita do numero.
     */
    private void drawStepper(GuiGraphics graphics, int mouseX, int mouseY, int zoneX, int rowY,
                             int numberWidth, String value, int valueColor, String hintKey) {
        int numberX = zoneX + STEP_BOX;
        int plusX = numberX + numberWidth;
        boolean overMinus = inBox(mouseX, mouseY, zoneX, rowY, STEP_BOX);
        boolean overPlus = inBox(mouseX, mouseY, plusX, rowY, STEP_BOX);
        graphics.fill(numberX, rowY + 3, numberX + numberWidth, rowY + ROW_HEIGHT - 3, CELL_BACKGROUND);
        int chevron = editable ? 0xFF8A8A8A : 0xFF555555;
        int hover = 0xFFFFCC66;
        graphics.drawString(this.font, STEP_DOWN, zoneX + 4, rowY + 6, overMinus && editable ? hover : chevron, false);
        graphics.drawString(this.font, STEP_UP, plusX + 4, rowY + 6, overPlus && editable ? hover : chevron, false);
        graphics.drawCenteredString(this.font, value, numberX + numberWidth / 2, rowY + 6, valueColor);
        if (overMinus || overPlus || inBox(mouseX, mouseY, numberX, rowY, numberWidth)) {
            pendingTooltip = Component.translatable(hintKey);
        }
    }

    private int visibleRows() {
        // At least one row even when the panel is shorter than ROW_HEIGHT, which keeps loops and
        // scroll limits sane.
        return Math.max(1, (panelBottom - panelTop) / ROW_HEIGHT);
    }

    private int countMaxX(int x) {
        return x + panelWidth - REMOVE_BOX - 6 - COUNT_BOUND_ZONE;
    }

    private int countMinX(int x) {
        return countMaxX(x) - COUNT_BOUND_ZONE;
    }

    private int weightColumnX(int x) {
        return countMinX(x) - COLUMN_GAP - WEIGHT_ZONE;
    }

    /**
     * Columns are laid out right to left from the remove box. The percent column starts 12 + 6 +
     * 50 + 50 + 14 + 62 + 14 + 70 = 278 pixels left of the panel's right edge, so the name gets
     * roughly panelWidth - 308.
     */
    private int percentColumnX(int x) {
        return weightColumnX(x) - COLUMN_GAP - PERCENT_ZONE;
    }

    private boolean inBox(double mouseX, double mouseY, int x, int rowY, int width) {
        return mouseX >= x && mouseX < x + width && mouseY >= rowY && mouseY < rowY + ROW_HEIGHT;
    }

    private static boolean isBook(LootEntry entry) {
        return BuiltInRegistries.ITEM.get(entry.item()) == Items.ENCHANTED_BOOK;
    }

    private String enchantmentName(@Nullable ResourceLocation id) {
        // A null enchantment is shown as the "any" label.
        if (id == null) return Component.translatable("alb.enchant.any").getString();
        // Outside a world there is no enchantment registry to look up, so the raw id is shown.
        if (minecraft == null || minecraft.level == null) return id.toString();
        Optional<Holder.Reference<Enchantment>> holder = minecraft.level.registryAccess()
                .registryOrThrow(Registries.ENCHANTMENT)
                .getHolder(ResourceKey.create(Registries.ENCHANTMENT, id));
        return holder.isPresent() ? holder.get().value().description().getString() : id.toString();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Positive scrollY means wheel up. That lowers the offset, and the offset stays within
        // 0..size - rows.
        int direction = (int) Math.signum(scrollY);
        if (!choosing && direction != 0 && mouseY >= panelTop && mouseY < panelBottom) {
            int rows = visibleRows();
            if (singleBag) {
                // On a bag table the whole vertical band counts, regardless of horizontal
                // position.
                leftScroll = clamp(leftScroll - direction, 0, Math.max(0, tableKeys.size() - rows));
                return true;
            }
            if (mouseX >= leftPanelX && mouseX < leftPanelX + panelWidth) {
                leftScroll = clamp(leftScroll - direction, 0, Math.max(0, blacklist.size() - rows));
                return true;
            }
            if (mouseX >= rightPanelX && mouseX < rightPanelX + panelWidth) {
                rightScroll = clamp(rightScroll - direction, 0, Math.max(0, whitelist.size() - rows));
                return true;
            }
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // While choosing, clicks reach only the widgets, so rows cannot be edited underneath the
        // overlay.
        if (choosing) {
            return super.mouseClicked(mouseX, mouseY, button);
        }
        if (singleBag) {
            if (clickTableRow(mouseX, mouseY, button)) return true;
        } else {
            if (removeIdAt(mouseX, mouseY, leftPanelX, blacklist, leftScroll)) return true;
            if (removeIdAt(mouseX, mouseY, rightPanelX, whitelist, rightScroll)) return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /** Clique numa linha da tabela: remover, percentual, peso ou quantidade -/+, ou escolher encantamento. */
    private boolean clickTableRow(double mouseX, double mouseY, int button) {
        if (!editable || mouseY < panelTop || mouseY >= panelBottom) return false;
        int x = leftPanelX;
        if (mouseX < x || mouseX >= x + panelWidth) return false;

        int row = (int) ((mouseY - panelTop) / ROW_HEIGHT);
        int index = row + leftScroll;
        List<String> visible = new ArrayList<>(tableKeys);
        // Clicks below the last fully drawn row, or past the end of the list, hit nothing.
        if (row >= visibleRows() || index < 0 || index >= visible.size()) return false;
        String key = visible.get(index);
        int rowY = panelTop + row * ROW_HEIGHT;
        // GLFW reports the right button as 1. Any other button, including the middle one, steps
        // upward.
        boolean increase = button != 1; // clique direito inverte a direcao

        // X remover
        int removeX = x + panelWidth - REMOVE_BOX - 3;
        // Only the horizontal span is checked, so the full height of the row within that span
        // removes the entry.
        if (mouseX >= removeX && mouseX < removeX + REMOVE_BOX) {
            tableKeys.remove(key);
            ALBConfigManager.removeBagEntry(rarity, key);
            LootManager.markDirty();
            // After removing near the end, the offset is pulled back so the panel does not scroll
            // past its last row.
            clampScrolls();
            return true;
        }

        // Percentual < / > : altera o PESO (a % resulta da tabela toda).
        Integer percentStep = stepperDirection(mouseX, mouseY, percentColumnX(x), PERCENT_NUMBER, rowY, increase);
        if (percentStep != null) {
            float step = hasShiftDown() ? PERCENT_SHIFT_STEP : PERCENT_STEP;
            // The step is applied to the currently derived percent, not to a stored one, because
            // only weights are stored.
            setPercent(key, percentOf(key, totalWeight()) + percentStep * step);
            return true;
        }

        // Peso < / >
        Integer weightStep = stepperDirection(mouseX, mouseY, weightColumnX(x), WEIGHT_NUMBER, rowY, increase);
        if (weightStep != null) {
            int step = hasShiftDown() ? WEIGHT_SHIFT_STEP : 1;
            setWeight(key, entryOf(key).weight() + weightStep * step);
            return true;
        }

        // Quantidade: sem count explícito há a única celula ("auto") que
        // cria os bounds; com eles, < > agem no min/max separadamente.
        if (!entryOf(key).hasExplicitCount()) {
            // 76 must match the width used in drawCountColumn. 12 + 76 + 12 = 100 spans both count
            // bound zones, so the auto cell's arrows sit at the outer edges of the min and max
            // cells.
            Integer autoStep = stepperDirection(mouseX, mouseY, countMinX(x), 76, rowY, increase);
            if (autoStep != null) {
                // In auto mode the min/max flag is irrelevant. adjustCount only looks at the sign
                // of the step.
                adjustCount(key, false, autoStep);
                return true;
            }
        } else {
            Integer minStep = stepperDirection(mouseX, mouseY, countMinX(x), COUNT_NUMBER, rowY, increase);
            if (minStep != null) {
                adjustCount(key, true, minStep);
                return true;
            }
            Integer maxStep = stepperDirection(mouseX, mouseY, countMaxX(x), COUNT_NUMBER, rowY, increase);
            if (maxStep != null) {
                adjustCount(key, false, maxStep);
                return true;
            }
        }

        // Clique no resto da linha de um livro: escolher o encantamento
        LootEntry loot = LootEntry.parse(key);
        // Any other click on a book row opens the enchantment picker. The key is captured now and
        // re-keyed when a choice comes back.
        if (loot != null && isBook(loot)) {
            minecraft.setScreen(new ALBEnchantmentPickerScreen(this,
                    id -> rekeyBook(key, loot.item(), id)));
            return true;
        }
        return false;
    }

    /** Direcao do stepper clicado: +1 ou -1 conforme o < / > acertado, ou null fora deles. */
    @Nullable
    private Integer stepperDirection(double mouseX, double mouseY, int zoneX, int numberWidth, int rowY,
                                     boolean increase) {
        int plusX = zoneX + STEP_BOX + numberWidth;
        if (inBox(mouseX, mouseY, plusX, rowY, STEP_BOX)) return increase ? 1 : -1;
        if (inBox(mouseX, mouseY, zoneX, rowY, STEP_BOX)) return increase ? -1 : 1;
        return null;
    }

    /** Troca o encantamento de um livro preservando posição, peso e configuração. */
    private void rekeyBook(String oldKey, ResourceLocation item, @Nullable ResourceLocation enchantment) {
        String newKey = new LootEntry(item, enchantment).key();
        // Picking the enchantment the row already has, or one used by another row, yields an
        // existing key. Proceeding would make two rows collapse into one set element, so nothing
        // changes.
        if (tableKeys.contains(newKey)) return; // outra linha já usa esse encantamento (ou é o mesmo)
        // Read the settings before the old entry is removed, so the weight and count carry over to
        // the new key.
        ItemEntry settings = entryOf(oldKey);
        ALBConfigManager.removeBagEntry(rarity, oldKey);

        // A LinkedHashSet cannot replace an element in place. The set is rebuilt from a list so
        // the renamed row keeps its position.
        List<String> order = new ArrayList<>(tableKeys);
        order.set(order.indexOf(oldKey), newKey);
        tableKeys.clear();
        tableKeys.addAll(order);

        ALBConfigManager.setBagEntry(rarity, newKey, settings);
        LootManager.markDirty();
    }

    private boolean removeIdAt(double mouseX, double mouseY, int x, Set<ResourceLocation> entries, int scroll) {
        if (!editable || mouseY < panelTop || mouseY >= panelBottom) return false;
        if (mouseX < x || mouseX >= x + panelWidth) return false;
        int removeX = x + panelWidth - REMOVE_BOX - 3;
        if (mouseX < removeX || mouseX >= removeX + REMOVE_BOX) return false;

        int row = (int) ((mouseY - panelTop) / ROW_HEIGHT);
        int index = row + scroll;
        List<ResourceLocation> visible = new ArrayList<>(entries);
        if (row >= visibleRows() || index < 0 || index >= visible.size()) return false;
        entries.remove(visible.get(index));
        persistLists();
        clampScrolls();
        return true;
    }

    private void clampScrolls() {
        int rows = visibleRows();
        if (singleBag) {
            leftScroll = clamp(leftScroll, 0, Math.max(0, tableKeys.size() - rows));
        } else {
            leftScroll = clamp(leftScroll, 0, Math.max(0, blacklist.size() - rows));
            rightScroll = clamp(rightScroll, 0, Math.max(0, whitelist.size() - rows));
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    public void onClose() {
        // Closing while the chooser is open, for example with Escape, only dismisses the chooser.
        if (choosing) {
            setChoosing(false);
            return;
        }
        // Saves the global lists on the way out. For bag tables this does nothing, because each
        // edit was already stored.
        persistLists();
        minecraft.setScreen(parent);
    }
}
