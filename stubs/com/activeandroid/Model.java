/*
 * Stand-in for the ActiveAndroid ORM's base model, which no package registry serves; nothing
 * in the project calls a member of it.
 */
package com.activeandroid;

/**
 * ActiveAndroid's Model has save, delete and getId; this stub has none.
 */
public abstract class Model {
}
