package co.calnovik.game.core;

/**
 * Marks the public classes whose names and members must stay as they are.
 */
public interface NoProguard {
}
