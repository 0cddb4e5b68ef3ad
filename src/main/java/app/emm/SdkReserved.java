/*
 * Declares an empty class with no fields or methods.
 */
package app.emm;

public class SdkReserved {


}
