package com.selrorix.common.lib.intf.provider;

import com.selrorix.framework.provider.intf.IModuleProvider;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.protocol.DataHelper;
import app.protocol.ResponseReader;
import app.protocol.SettingsStore;
import app.protocol.WrappedException;

/**
 * The document module: the XML reader of responses, the encryption of stored documents, and the
 * named documents (content, wallpaper, schedules, ...) kept as files per locale.
 */
public interface IDocumentProvider extends IModuleProvider {
    ResponseReader createVTDParser(byte[] data) throws WrappedException;

    ResponseReader createVTDParser(String data) throws WrappedException;

    byte[] decrypt(byte[] data) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    byte[] encrypt(byte[] data) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    void delete(String name, String key);

    DataHelper getDataHelper();

    DataHelper getJsonDataHelper();

    SettingsStore getDocumentData(String name);

    SettingsStore getDocumentData(String name, String i18n);

    boolean putDocumentData(String name, String key, SettingsStore data);

    String getPath(String name);

    String getPath(String name, String i18n);
}
