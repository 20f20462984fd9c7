/*
 * Empty marker interface that the reflective Kotlin element types build on.
 */
package reflect;

public interface KotlinElement {
}
