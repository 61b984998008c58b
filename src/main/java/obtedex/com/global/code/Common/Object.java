/*
 * Declares an empty class named Object, separate from java.lang.Object.
 */
package obtedex.com.global.code.Common;

public class Object{
}
