// Stand-in for brigadier's CommandExceptionType: marker for the kinds of command errors.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
