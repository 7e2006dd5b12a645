/*
 * One unit of work that StepQueue runs once through execute.
 */
package com.game.board;

public interface Step {
    void execute();
}
