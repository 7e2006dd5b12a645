package com;

import com.t.a.c;

/**
 * Empty subclass handed to the desktop console as its command listener.
 */
public class ConsoleListener extends c {
}
