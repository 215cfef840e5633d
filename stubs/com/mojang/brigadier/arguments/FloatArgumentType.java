// Stand-in for brigadier's FloatArgumentType: a float argument with optional bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

/**
 * Brigadier throws its built-in float too-low and too-high exception types, passing the found
 * value and the bound as separate arguments. This stub builds the same text itself, and it has no
 * getMinimum or getMaximum.
 */
public class FloatArgumentType implements ArgumentType<Float> {
    // The value is the complete, already formatted message.
    private static final DynamicCommandExceptionType OUT_OF_BOUNDS =
            new DynamicCommandExceptionType(text -> new LiteralMessage(String.valueOf(text)));

    private final float minimum;
    private final float maximum;

    private FloatArgumentType(float minimum, float maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static FloatArgumentType floatArg() {
        return floatArg(-Float.MAX_VALUE);
    }

    public static FloatArgumentType floatArg(float min) {
        return floatArg(min, Float.MAX_VALUE);
    }

    public static FloatArgumentType floatArg(float min, float max) {
        return new FloatArgumentType(min, max);
    }

    public static float getFloat(CommandContext<?> context, String name) {
        return context.getArgument(name, float.class);
    }

    @Override
    public Float parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        float result = reader.readFloat();
        if (result < minimum) {
            reader.setCursor(start);
            throw OUT_OF_BOUNDS.createWithContext(reader,
                    "Float must not be less than " + minimum + ", found " + result);
        }
        if (result > maximum) {
            reader.setCursor(start);
            throw OUT_OF_BOUNDS.createWithContext(reader,
                    "Float must not be more than " + maximum + ", found " + result);
        }
        return result;
    }
}
