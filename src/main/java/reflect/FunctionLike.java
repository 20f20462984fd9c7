/*
 * Names a function description that adds no members beyond FunctionInfo.
 */
package reflect;

public interface FunctionLike extends FunctionInfo {
}
