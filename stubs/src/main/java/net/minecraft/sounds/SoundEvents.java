// Stand-in for Minecraft 1.21.1's SoundEvents: the vanilla sounds the mod names, registered in SOUND_EVENT.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent BUNDLE_DROP_CONTENTS = register("item.bundle.drop_contents");
    public static final SoundEvent BUNDLE_INSERT = register("item.bundle.insert");
    public static final SoundEvent BUNDLE_REMOVE_ONE = register("item.bundle.remove_one");
    public static final SoundEvent PLAYER_LEVELUP = register("entity.player.levelup");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_BASS = reference("block.note_block.bass");
    public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK = reference("ui.button.click");

    private SoundEvents() {
    }

    private static SoundEvent register(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return BuiltInRegistries.SOUND_EVENT.register(id, SoundEvent.createVariableRangeEvent(id));
    }

    private static Holder.Reference<SoundEvent> reference(String name) {
        SoundEvent sound = register(name);
        return new Holder.Reference<>(ResourceKey.create(Registries.SOUND_EVENT, sound.location()), sound);
    }
}
