// Stand-in for brigadier's Message: a piece of text shown to the user, such as an error.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
