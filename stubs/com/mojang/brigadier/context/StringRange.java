// Stand-in for brigadier's StringRange: a start and end position in the input.
package com.mojang.brigadier.context;

public class StringRange {
    private final int start;
    private final int end;

    public StringRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringRange other && other.start == start && other.end == end;
    }

    @Override
    public int hashCode() {
        return 31 * start + end;
    }

    @Override
    public String toString() {
        // Prints as [start, end]; brigadier's StringRange prints StringRange{start=…, end=…}.
        return "[" + start + ", " + end + "]";
    }
}
