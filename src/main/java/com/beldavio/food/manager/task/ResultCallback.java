package com.beldavio.food.manager.task;

/**
 * Every callback is an empty default, so subclasses override only the events they need.
 */
public abstract class ResultCallback {
    public void onStart() {

    }

    public void onSuccess(Object obj) {

    }

    public void onError(Throwable t) {

    }

    public void onCancel() {

    }
}
