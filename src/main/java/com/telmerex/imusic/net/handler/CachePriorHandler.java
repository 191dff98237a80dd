/*
 * Network handler that falls back to locally cached response text when a request fails, and stores
 * fresh responses under the command's mark ID. On success, networkEnd saves the response text when
 * it differs from the last cached text and hands the result to didFetchedData. On failure,
 * networkError tries loadCache first. loadCache feeds a young enough cache entry into the command
 * and delivers it. didNetworkError is reached only when no cached data has been delivered. The
 * fields carry state between these callbacks and are never reset in this class.
 */
package com.telmerex.imusic.net.handler;

import android.content.Context;
import android.text.TextUtils;

import com.telmerex.imusic.cache.db.dao.CacheDao;
import com.telmerex.imusic.cache.db.entity.CacheEntity;
import com.telmerex.net.AutoParserCommand;
import com.telmerex.net.ICommand;
import com.telmerex.net.NetConfig;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdUserAuthorize;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public abstract class CachePriorHandler extends QuietHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Becomes true once networkEnd saves a new or different response, and stays true for the
     * handler's lifetime.
     */
    private boolean dataChanged = false;
    /**
     * Set by loadCache once cached text has been given to the command; networkError reads it to
     * suppress the error callback.
     */
    private boolean fromCache = false;
    /**
     * Text last read by loadCache; networkEnd compares new responses against it, and it stays null
     * when no cache was loaded.
     */
    private String cachedValue = null;

    public abstract void didFetchedData(Object obj, boolean isCacheData);

    public abstract void didNetworkError(Object object, String commandId, String commandName);

    public CachePriorHandler(Context context) {
        super(context);
    }

    public boolean isDataChanged() {
        return this.dataChanged;
    }

    /**
     * Unlike loadCache, this lookup applies no age limit. It returns the entity that
     * CacheDao.refreshEntity filled for the key, or null when refreshEntity reports false.
     */
    public static CacheEntity getCachedValue(Context context, String cacheKey) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, cacheKey}, null, changeQuickRedirect, true, 16360, new Class[]{Context.class, String.class}, CacheEntity.class);
        if (patchProxyResult.isSupported) {
            return (CacheEntity) patchProxyResult.result;
        }
        CacheEntity entity = new CacheEntity();
        entity.cacheKey = cacheKey;
        CacheDao dao = new CacheDao(context);
        if (dao.refreshEntity(entity)) {
            return entity;
        }
        return null;
    }

    private void loadCache() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16361, new Class[0], Void.TYPE).isSupported) {
            String markID = null;
            try {
                // If fetching the command throws, the lookup below runs with a null key.
                markID = getNetCommand().getMarkID();
            } catch (Exception e) {
                e.printStackTrace();
            }
            CacheEntity entity = new CacheEntity();
            entity.cacheKey = markID;
            CacheDao dao = new CacheDao(this.context);
            // Cache age is measured in whole seconds against the "maxCacheSecond" setting, default
            // 259200 s (3 days). With that default, an entry saved 100000 s ago is used and one
            // saved 300000 s ago is ignored.
            if (dao.refreshEntity(entity) && (System.currentTimeMillis() - entity.cacheTime) / 1000L <= (long) NetConfig.getIntConfig("maxCacheSecond", 259200)) {
                this.cachedValue = entity.cacheValue;
                // An empty or null stored value counts as no cache, so fromCache stays unchanged.
                if (this.cachedValue != null && this.cachedValue.length() > 0) {
                    try {
                        ICommand command = getNetCommand();
                        // The cached text goes to the command through setResResult, in place of a
                        // network response.
                        command.setResResult(this.cachedValue);
                        this.fromCache = true;
                        // For an AutoParserCommand the parsed object is delivered; any other
                        // command is passed on as is.
                        if (getNetCommand() instanceof AutoParserCommand) {
                            didFetchedData(((AutoParserCommand) command).getCmdObject(), true);
                        } else {
                            didFetchedData(command, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        System.gc();
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void networkError(Object resultCommand, String commandId, String commandName) {
        if (!PatchProxy.proxy(new Object[]{resultCommand, commandId, commandName}, this, changeQuickRedirect, false, 16362, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
            // A command id of exactly "0" skips the cache; a null id or any other value tries it.
            if (commandId == null || !commandId.equals("0")) {
                loadCache();
            }
            // Because fromCache is never cleared, one successful cache load suppresses
            // didNetworkError on every later failure of this handler too.
            if (!this.fromCache) {
                didNetworkError(resultCommand, commandId, commandName);
            }
        }
    }

    @Override
    public void networkBegin() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16363, new Class[0], Void.TYPE).isSupported) {
            super.networkBegin();
        }
    }

    @Override
    public void networkEnd(Object resultCommand) {
        if (!PatchProxy.proxy(new Object[]{resultCommand}, this, changeQuickRedirect, false, 16364, new Class[]{Object.class}, Void.TYPE).isSupported && getNetCommand() != null) {
            ICommand command = getNetCommand();
            try {
                CacheEntity entity = new CacheEntity();
                entity.cacheKey = command.getMarkID();
                // Only AutoParserCommand results with a non-empty mark ID are cached; other
                // results get no callback from this method.
                if (!TextUtils.isEmpty(entity.cacheKey) && (command instanceof AutoParserCommand)) {
                    entity.cacheValue = command.getResData();
                    if (resultCommand instanceof CmdUserAuthorize) {
                        // Strips the "sessionId":"…" pair and any commas after it, so the session
                        // id is neither stored nor part of the comparison. For example,
                        // {"sessionId":"ab12","uid":5} is stored as {"uid":5}.
                        entity.cacheValue = entity.cacheValue.replaceAll("(\"sessionId\":\"\\w*\",*)", "");
                    }
                    // A response identical to the text loaded from cache is neither saved again
                    // nor delivered a second time.
                    if (this.cachedValue == null || !this.cachedValue.equals(entity.cacheValue)) {
                        this.dataChanged = true;
                        entity.cacheTime = System.currentTimeMillis();
                        entity.cacheType = 0;
                        CacheDao dao = new CacheDao(this.context);
                        dao.save(entity);
                        didFetchedData(resultCommand, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
