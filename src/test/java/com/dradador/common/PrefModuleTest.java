package com.dradador.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.dradador.module.App;
import com.dradador.module.ScreenTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stored account is kept AES-encrypted, with this install's own key, and read back. */
@RunWith(RobolectricTestRunner.class)
public class PrefModuleTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ScreenTestSupport.startServer();
    }

    @Test
    public void accountIsStoredEncryptedAndReadBack() {
        PrefModule pref = App.getPrefModule();
        pref.setAccountPreferences("zhangsan", "123456");
        String stored = App.getContext().getSharedPreferences("account_shared", Context.MODE_PRIVATE)
                .getString(PrefModule.ACCOUNT_PWD, "");
        assertFalse(stored.isEmpty() || stored.contains("123456"));
        assertEquals("zhangsan", pref.getAccountID());
        assertEquals("123456", pref.getAccountPassword());
        // a value that is not ours to decrypt gives nothing, not a crash
        App.getContext().getSharedPreferences("account_shared", Context.MODE_PRIVATE).edit()
                .putString(PrefModule.ACCOUNT_PWD, "not-encrypted").commit();
        assertEquals("", pref.getAccountPassword());
        // the key is this install's own: without it a saved password reads as nothing
        pref.setAccountPreferences("zhangsan", "123456");
        App.getContext().getSharedPreferences("aes_key", Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals("", pref.getAccountPassword());
    }

}
