/*
 * Marker type that adds no methods to Android's binder IInterface.
 */
package app.emm;

import android.os.IInterface;

public interface ServiceInterface extends IInterface {
}
