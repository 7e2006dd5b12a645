/*
 * Routes log lines to the browser console under WebGL and to the libGDX application log, with an
 * empty tag, elsewhere.
 */
package com;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

/**
 * 通用日志
 */
public class Logger {
    public static void log(String message) {
        if (Gdx.app.getType() == Application.ApplicationType.WebGL){
            h5Log(message);
        } else {
            Gdx.app.log("", message);
        }
    } 

    /**
     * The JSNI body in the comment runs only in a GWT web build.
     */
    public static native void h5Log(String message) /*-{
        console.log("[Console Log]", message);
    }-*/;
}
