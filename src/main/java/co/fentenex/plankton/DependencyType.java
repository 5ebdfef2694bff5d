package co.fentenex.plankton;

/**
 * The optional SDK groups that an @IgnoreIfNotIncluded method depends on.
 */
public enum DependencyType {
    PlayServices,
    Firebase,
    Ad
}
