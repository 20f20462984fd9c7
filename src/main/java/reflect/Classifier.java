/*
 * Marker for an annotated type classifier that declares no members of its own.
 */
package reflect;

public interface Classifier extends Annotated {
}
