/*
 * Common shape of the vendor plugin stand-ins (Samsung, Huawei, MIUI and YuanXin plugin apps,
 * which are devices' system software and are not rebuilt here); it stands in for nothing itself.
 * Each plugin app is one bound Service whose binder answers the transaction codes of the SDK's
 * AIDL client interface in app.emm: the server half that the SDK's hand-written Stubs leave out.
 * The binders attach no local interface, so the SDK reaches them through its own Proxy classes,
 * parcel by parcel, as it reaches the plugin process on a device. A stand-in keeps what it is told
 * so that a later query reads it back, and changes nothing on the host. The tests (not the SDK)
 * install the package and hand the binder to bindService.
 */
package com.zenraria.standin;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class PluginStandIn extends Service {

    /** The named lists a stand-in keeps (install whitelist, ...), each in the order added. */
    private final Map<String, Set<String>> lists = new HashMap<>();

    /** The binder handed to every client of this plugin service. */
    protected abstract IBinder binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder();
    }

    /**
     * The start of every transaction: true when it was the interface query, now answered with the
     * descriptor; otherwise checks that the caller wrote this interface's token.
     */
    static boolean answered(int code, Parcel in, Parcel out, String descriptor) {
        if (code == Binder.INTERFACE_TRANSACTION) {
            out.writeString(descriptor);
            return true;
        }
        in.enforceInterface(descriptor);
        return false;
    }

    /** A void reply. */
    static boolean done(Parcel out) {
        out.writeNoException();
        return true;
    }

    /** A boolean reply, sent as an int as the SDK's proxies read it. */
    static boolean reply(Parcel out, boolean value) {
        out.writeNoException();
        out.writeInt(value ? 1 : 0);
        return true;
    }

    static boolean reply(Parcel out, int value) {
        out.writeNoException();
        out.writeInt(value);
        return true;
    }

    static boolean reply(Parcel out, List<String> value) {
        out.writeNoException();
        out.writeStringList(value);
        return true;
    }

    /** A boolean argument, sent as an int. */
    static boolean flag(Parcel in) {
        return in.readInt() != 0;
    }

    /** A copy, so that the caller never holds the stand-in's own collection. */
    static List<String> copy(Collection<String> values) {
        return new ArrayList<>(values);
    }

    /** The list of that name, made on first use; the caller holds the stand-in's lock. */
    Set<String> items(String name) {
        return lists.computeIfAbsent(name, k -> new LinkedHashSet<>());
    }

    /** A copy of the list of that name; empty when nothing was put in it. */
    public synchronized List<String> list(String name) {
        Set<String> items = lists.get(name);
        return items == null ? new ArrayList<String>() : copy(items);
    }

    /** A list of one value. */
    static List<String> one(String value) {
        return Arrays.asList(value);
    }
}
