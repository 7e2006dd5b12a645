package com;

import com.t.a.c;

public class GameSetup extends c {

    /**
     * 当前关卡
     */
    int stage = 1;

    public GameSetup() {
    }
}
