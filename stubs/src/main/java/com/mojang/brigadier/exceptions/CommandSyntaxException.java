// Stand-in for Brigadier's CommandSyntaxException: input that names no command.
package com.mojang.brigadier.exceptions;

/**
 * Brigadier builds this exception from a type and a message, not a plain string.
 */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
