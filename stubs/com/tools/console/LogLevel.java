// Stand-in for the in-game console library's log level enum (com.tools.console.LogLevel).
package com.tools.console;

public enum LogLevel {
	ERROR
}
