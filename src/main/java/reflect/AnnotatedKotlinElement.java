/*
 * Marks a Kotlin element that can also report its annotations.
 */
package reflect;

public interface AnnotatedKotlinElement extends KotlinElement, Annotated {
}
