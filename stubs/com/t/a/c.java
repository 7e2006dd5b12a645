// Stand-in for the in-game console library's command executor (R8 name c): public methods of a subclass are the console's commands.
package com.t.a;

public class c {
}
