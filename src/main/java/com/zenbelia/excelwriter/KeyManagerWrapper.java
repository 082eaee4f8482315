/*
 * Wraps a LicenseManager so that callers get status values instead of exceptions. Most methods run
 * one manager call, or a short sequence, inside a try block. On any Exception they pass its
 * message to a MessageSink, as a fatal message when crash is true and as an error otherwise, then
 * return false, null or an empty string. The two index lookups swallow failures silently and
 * return -1, and tryGetCellKeys catches nothing. The wrapped manager is the only state, so every
 * result reflects the manager's current key store and loaded-key list.
 */
package com.zenbelia.excelwriter;

class KeyManagerWrapper
{
    /**
     * The single delegate, set once by the constructor and used by every method.
     */
    private LicenseManager manager;

    public KeyManagerWrapper(LicenseManager manager)
    {
        this.manager = manager;
    }

    /**
     * crash chooses showFatal over showError; the message is passed on unchanged.
     */
    private void showMessage(String message, MessageSink ms, boolean crash)
    {
        if (crash)
            ms.showFatal(message);
        else
            ms.showError(message);
    }

    /**
     * Only the exception's message reaches the sink, not its type or stack trace; getMessage may
     * be null for exceptions built without a message.
     */
    private void reportException(Exception e, MessageSink ms, boolean crash)
    {
        showMessage(e.getMessage(), ms, crash);
    }

    /**
     * Shorthand for tryInstallKeyFull with full and autoRegister both true, so the key text gets
     * the stricter verifyKeyWithCheck validation.
     */
    public boolean tryInstallKey(String destination, String keyText, MessageSink ms, boolean crash)
    {
        return tryInstallKeyFull(destination, keyText, true, true, ms, crash);
    }

    /**
     * Resolves and validates the text (full=true runs verifyKeyWithCheck, false runs only
     * checkExpiry), appends the key to the manager's loaded list, then stores it and sends an
     * "install" registration through registerKey. Earlier steps are not rolled back, so if
     * registerKey throws, the key stays in the loaded list while false is returned.
     */
    public boolean tryInstallKeyFull(String destination, String keyText, boolean full, boolean autoRegister, MessageSink ms, boolean crash)
    {
        LicenseKey license = null;
        try
        {
            license = manager.resolveKey(keyText, full);
            manager.addLoadedKey(license);
            manager.registerKey(license, destination, autoRegister);
            return true;
        }
        catch (Exception e)
        {
            reportException(e, ms, crash);
            return false;
        }
    }

    /**
     * In the manager's unloaded state the store's remove always throws "No key has been loaded",
     * so this reports that message and returns false before any uninstall registration is sent.
     */
    public boolean tryUninstallKey(LicenseKey key, MessageSink ms, boolean crash)
    {
        try
        {
            manager.uninstallKey(key);
            return true;
        }
        catch (Exception e)
        {
            reportException(e, ms, crash);
            return false;
        }
    }

    /**
     * getKey resolves with minimalChecking true, so the text must pass verifyKeyWithCheck before
     * it is parsed; on failure null is returned.
     */
    public LicenseKey tryGetKey(String keyPath, MessageSink ms, boolean crash)
    {
        try
        {
            return manager.getKey(keyPath);
        } catch (Exception e)
        {
            reportException(e, ms, crash);
            return null;
        }
    }
    /**
     * Passes false, so only checkExpiry runs before parsing; keyPath is treated as key text, not
     * as a file path.
     */
    public LicenseKey tryResolveKey(String keyPath, MessageSink ms, boolean crash)
    {
        try
        {
            return manager.resolveKey(keyPath, false);
        } catch (Exception e)
        {
            reportException(e, ms, crash);
            return null;
        }
    }

    /**
     * Fetches and verifies the key via getKey, then appends it to the manager's loaded list;
     * returns true only when both succeed.
     */
    public boolean tryRemoveKey(String keyPath, MessageSink ms, boolean crash)
    {
        LicenseKey key;
        try
        {
            key = manager.getKey(keyPath);
            manager.addLoadedKey(key);
            return true;
        } catch (Exception ex)
        {
            reportException(ex, ms, crash);
            return false;
        }
    }

    /**
     * A successful load replaces the loaded-key list with what the manager parses from location.
     * The first time, it also switches the manager to its loaded state, so isKeyLoaded becomes
     * true.
     */
    public boolean tryLoadKeys(String location, MessageSink ms, boolean crash)
    {
        try
        {
            manager.loadKeys(location);
            return true;
        }
        catch (Exception e)
        {
            reportException(e, ms, crash);
            return false;
        }
    }

    /**
     * With no keys, index 0 is out of range; tryGetKeyName reports that and returns null.
     */
    public String tryGetFirstKeyName(MessageSink ms, boolean crash)
    {
        return tryGetKeyName(0, ms, crash);
    }

    /**
     * The key argument goes to installKey as the destination path. installKey registers the first
     * loaded key, so with an empty list the ArrayIndexOutOfBoundsException is reported and false
     * is returned.
     */
    public boolean tryLoadKey(String key, boolean autoRegister, MessageSink ms, boolean crash)
    {
        try
        {
            manager.installKey(key, autoRegister);
            return true;
        }
        catch (Exception e)
        {
            reportException(e, ms, crash);
            return false;
        }
    }

    /**
     * Replaces the exception's own message with a fixed text, so the underlying cause is not
     * shown.
     */
    public String tryGetDefaultPath(boolean forLoad, MessageSink ms, boolean crash)
    {
        try
        {
            return manager.getDefaultKeyPath(forLoad);
        } catch (Exception e)
        {
            showMessage("Unable to find default key location", ms, crash);
            return null;
        }
    }

    /**
     * Reflects the manager's store state, not the list size: keys added through addLoadedKey
     * before any successful load still give false.
     */
    public boolean isKeyLoaded()
    {
        return manager.hasLoadedKeys();
    }

    public String tryGetFirstKeyDescription(MessageSink ms, boolean crash)
    {
        return tryGetKeyDescription(0, ms, crash);
    }
    /**
     * Uses description level 1. Unlike the name getters, it returns an empty string rather than
     * null on failure, for example for an index past the end.
     */
    public String tryGetKeyDescription(int index, MessageSink ms, boolean crash)
    {
        try
        {
            return AbstractLicenseKey.getDescription(manager.getKeys()[index], 1);
        }
        catch (Exception e)
        {
            reportException(e, ms, crash);
            return "";
        }
    }

    /**
     * Unlike the other try methods it has no catch, so runtime exceptions from the manager reach
     * the caller.
     */
    public LicenseKey[] tryGetCellKeys(LicenseKey key)
    {
        return manager.getCellKeys(key);
    }

    /**
     * In the unloaded state with an empty list, the manager throws when isReady() is true, which
     * gives null here; otherwise it returns an empty array.
     */
    public LicenseKey[] tryGetKeys(MessageSink ms, boolean crash)
    {
        try
        {
            LicenseKey[] keys = manager.getKeys();
            return keys;
        }
        catch (Exception e)
        {
            reportException(e, ms, crash);
            return null;
        }
    }

    /**
     * If tryGetKeys fails, it has already reported and returned null. keys.length then throws a
     * NullPointerException that is caught here and reported again, so the sink receives two
     * messages.
     */
    public String[] tryGetKeyNames(MessageSink ms, boolean crash)
    {
        try
        {
            LicenseKey[] keys = tryGetKeys(ms, crash);
            String[] results = new String[keys.length];
            for (int i = 0; i < results.length; i++)
                results[i] = AbstractLicenseKey.formatKey(keys[i]);
            return results;
        }
        catch (Exception e)
        {
            reportException(e, ms, crash);
            return null;
        }
    }

    public String tryGetKeyName(int index, MessageSink ms, boolean crash)
    {
        try
        {
            return AbstractLicenseKey.formatKey(manager.getKeys()[index]);
        }
        catch (Exception e)
        {
            reportException(e, ms, crash);
            return null;
        }
    }

    /**
     * Returns the first index whose key equals the argument; for example, keys [A, B, A] and A
     * give 0. Both a missing key and any failure give -1, with nothing reported.
     */
    public int indexOfKey(LicenseKey key)
    {
        try
        {
            LicenseKey[] keys = manager.getKeys();
            for (int i = 0; i < keys.length; i++)
                if (keys[i].equals(key))
                    return i;
            return -1;
        }
        catch (Exception e)
        {
            return -1;
        }
    }

    /**
     * Compares formatted key text, so distinct key objects with the same text match; gives -1 when
     * the name is absent or when getKeys fails.
     */
    public int indexOfKeyName(String keyName)
    {
        try
        {
            LicenseKey[] keys = manager.getKeys();
            for (int i = 0; i < keys.length; i++)
                if (AbstractLicenseKey.formatKey(keys[i]).equals(keyName))
                    return i;
            return -1;
        }
        catch (Exception e)
        {
            return -1;
        }
    }
}
