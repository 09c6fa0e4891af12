// Stand-in for Mojang's brigadier Suggestions: the completions offered for a partial input.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(List<String> list) {

    public List<String> getList() {
        return list;
    }
}
