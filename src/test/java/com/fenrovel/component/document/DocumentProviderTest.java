package com.fenrovel.component.document;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selrorix.common.lib.intf.provider.IDocumentProvider;
import com.selrorix.stat.SelrorixThemeStatistics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import app.protocol.AppContext;
import app.protocol.CipherUtil;
import app.protocol.ResponseData;
import app.protocol.SettingsStore;

/**
 * The document module as the app looks it up: stored documents are encrypted in the release
 * build, read back per locale with the en_US fallback, and unknown names are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentProviderTest {
    private IDocumentProvider documents;

    @Before
    public void setUp() {
        SelrorixThemeStatistics.getInstance().init(RuntimeEnvironment.getApplication());
        documents = AppContext.getDocumentProvider();
    }

    @Test
    public void aDocumentIsStoredEncryptedAndReadBackWithTheLocaleFallback() throws Exception {
        assertTrue(documents instanceof DocumentProvider);
        ResponseData data = new ResponseData();
        data.setName("content");
        data.putValue("title", "a & b");
        assertTrue(documents.putDocumentData("content", "en_US", data));

        // No fr_FR copy: the en_US one answers.
        SettingsStore read = documents.getDocumentData("content", "fr_FR");
        assertEquals("a & b", read.getValue("title"));
        assertEquals("content", read.getName());
        assertEquals("software/content/param_en_US.xml", documents.getPath("content", "en_US"));

        // Deleting it leaves nothing to fall back to.
        documents.delete("content", "en_US");
        assertNull(documents.getDocumentData("content", "fr_FR"));
    }

    @Test
    public void encryptionIsARoundTripUnderTheFirstHeader() throws Exception {
        byte[] plain = "stored document".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = documents.encrypt(plain);
        assertTrue(CipherUtil.hasHeader(sealed, "08310109"));
        assertFalse(new String(sealed, StandardCharsets.ISO_8859_1).contains("stored document"));
        assertArrayEquals(plain, documents.decrypt(sealed));
        // Bytes without a known header are plaintext and come back unchanged.
        assertArrayEquals(plain, documents.decrypt(plain));
        // The third header has its own key: data sealed with another key does not open.
        byte[] other = CipherUtil.encrypt(plain, "another key", "19860921");
        try {
            assertFalse(java.util.Arrays.equals(plain, documents.decrypt(other)));
        } catch (java.security.GeneralSecurityException expected) {
            // almost always: the padding does not check out under the wrong key
        }
    }

    @Test
    public void unknownDocumentNamesAreRefused() {
        assertNull(documents.getDocumentData("no_such_document"));
        try {
            documents.getPath("no_such_document");
            fail("path of an unknown document");
        } catch (RuntimeException expected) {
            assertEquals("not_support_name:no_such_document", expected.getMessage());
        }
    }
}
