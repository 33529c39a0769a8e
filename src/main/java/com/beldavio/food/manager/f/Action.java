/*
 * A single operation with no arguments and no result, run by calling execute().
 */
package com.beldavio.food.manager.f;

public interface Action {

    void execute();
}
