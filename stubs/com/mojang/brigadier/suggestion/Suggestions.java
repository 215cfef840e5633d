// Stand-in for brigadier's Suggestions: a sorted, duplicate-free list of completions and the range they cover.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(new StringRange(0, 0), List.of());

    private final StringRange range;
    private final List<Suggestion> list;

    public Suggestions(StringRange range, Collection<Suggestion> suggestions) {
        // Sorts and removes duplicates here; brigadier's constructor keeps the list as it is
        // given.
        List<Suggestion> sorted = new ArrayList<>(new LinkedHashSet<>(suggestions));
        sorted.sort(Comparator.comparing(Suggestion::getText, String.CASE_INSENSITIVE_ORDER));
        this.range = range;
        this.list = List.copyOf(sorted);
    }

    public StringRange getRange() {
        return range;
    }

    public List<Suggestion> getList() {
        return list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }

    // Joins several results; the range spans all of them.
    public static Suggestions merge(String input, Collection<Suggestions> all) {
        // Ignores input and leaves each suggestion with its own range, while brigadier widens each
        // one to the merged range.
        List<Suggestion> merged = new ArrayList<>();
        int start = Integer.MAX_VALUE;
        int end = Integer.MIN_VALUE;
        for (Suggestions suggestions : all) {
            if (suggestions.isEmpty()) {
                continue;
            }
            merged.addAll(suggestions.list);
            start = Math.min(start, suggestions.range.getStart());
            end = Math.max(end, suggestions.range.getEnd());
        }
        return merged.isEmpty() ? EMPTY : new Suggestions(new StringRange(start, end), merged);
    }

    @Override
    public String toString() {
        return "Suggestions" + range + list;
    }
}
