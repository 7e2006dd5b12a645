/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.game;

public class Placeholder {

}
