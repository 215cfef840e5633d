// Stand-in for brigadier's ImmutableStringReader: read-only view of an input string and a cursor.
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();

    int getCursor();

    String getRemaining();

    boolean canRead();

    boolean canRead(int length);

    char peek();
}
