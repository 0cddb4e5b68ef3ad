/*
 * Base type of the data an XmlRequest is built from. RequestData, which carries the request's
 * ContentValues, is the concrete kind.
 */
package app.emm;

public abstract class RequestInfo {
}
