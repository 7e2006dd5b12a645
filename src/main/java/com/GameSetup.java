/*
 * Console command executor that holds a stage counter starting at 1.
 */
package com;

import com.strongjoshua.console.CommandExecutor;

public class GameSetup extends CommandExecutor {

    /**
     * 当前关卡
     */
    int stage = 1;

    public GameSetup() {
    }
}
