/*
 * Holds one string and one string array in package-private fields, with no methods.
 */
package org.eclipse.jdt.internal.jarinjarloader;

final class a_2 {
	String a;
	String[] b;
}
