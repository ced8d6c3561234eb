/*
 * Abstract subtype of j_2 that adds no members, so its subclasses get j_2's behavior unchanged.
 */
package app.base;

import j3.j_2;

public abstract class AbstractBaseHelper extends j_2 {}
