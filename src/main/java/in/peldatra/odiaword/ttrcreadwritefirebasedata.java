/*
 * Declares a public class with no fields or methods; only the implicit no-argument constructor
 * exists.
 */
package in.peldatra.odiaword;

public class ttrcreadwritefirebasedata {
}
