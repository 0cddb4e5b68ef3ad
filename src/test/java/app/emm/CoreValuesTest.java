package app.emm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The value rules the parsers, the stored secrets and the policy table rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreValuesTest {

    @Test
    public void numberParserIsLenient() {
        assertEquals(42, NumberParser.toInt(" 42 "));
        assertEquals(-3, NumberParser.parseInt("-3"));
        assertEquals(12, NumberParser.parse("12.7"));
        assertEquals(Integer.MAX_VALUE, NumberParser.toInt("99999999999"));
        assertEquals(0, NumberParser.toInt("abc"));
        assertEquals(0, NumberParser.toInt("   "));
        assertEquals(0, NumberParser.toInt(null));
    }

    @Test
    public void codecRoundTripsAndKeepsTextNotInItsForm() {
        String secret = "Pa55-word 密码";
        String once = Codec.encrypt(secret);
        String twice = Codec.encode(secret);
        assertTrue(once.matches("[0-9A-Fa-f]+"));
        // A fresh IV each time: equal secrets do not give equal stored values.
        assertNotEquals(once, twice);
        assertEquals(secret, Codec.decrypt(once));
        assertEquals(secret, Codec.decrypt(twice));

        // Values stored before they were encrypted come back as they are.
        assertEquals("plain-password", Codec.decrypt("plain-password"));
        String hexNotCipher = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";
        assertEquals(hexNotCipher, Codec.decrypt(hexNotCipher));
        assertEquals("", Codec.encrypt(""));
        assertNull(Codec.decrypt(null));
    }

    @Test
    public void policyTypeCodesAreUniqueAndSelectRowsInBothSqlForms() {
        Set<Integer> codes = new HashSet<>();
        for (PolicyType type : PolicyType.values()) {
            assertTrue(type + " code repeated", codes.add(type.getCode()));
            assertEquals(String.valueOf(type.getCode()), type.toString());
        }

        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE POLICY_HISTORY(_id INTEGER PRIMARY KEY AUTOINCREMENT, DATA TEXT, TYPE INTEGER)");
        for (PolicyType type : new PolicyType[]{PolicyType.POLICY_WIFI, PolicyType.POLICY_WEBCLIPS}) {
            ContentValues values = new ContentValues();
            values.put("DATA", type.name());
            values.put("TYPE", type.getCode());
            db.insert("POLICY_HISTORY", null, values);
        }
        assertEquals("POLICY_WIFI", firstData(db, "TYPE=" + PolicyType.POLICY_WIFI));
        assertEquals("POLICY_WEBCLIPS", firstData(db, "TYPE='" + PolicyType.POLICY_WEBCLIPS + "'"));
        db.close();
    }

    private static String firstData(SQLiteDatabase db, String selection) {
        try (Cursor cursor = db.query("POLICY_HISTORY", new String[]{"DATA"}, selection, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }
}
