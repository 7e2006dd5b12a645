/*
 * Empty command executor given to the debug console; it declares no commands.
 */
package com;

import com.strongjoshua.console.CommandExecutor;

public class ConsoleListener extends CommandExecutor {
}
