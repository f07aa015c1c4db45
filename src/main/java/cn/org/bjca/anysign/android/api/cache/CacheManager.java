/*
 * Keeps per-session signing data in named CacheStore stores: records go in the store named id plus
 * "_anysignMemcache", and a single outcome flag goes in id plus "_success_tag". One instance is
 * shared through getInstance. Every helper opens a store into the shared store field, works on it
 * and then closes it (writeRaw and writeBytes close only when asked), so overlapping calls would
 * share one store reference. checkCaches and validateSession remove a session's stores and return
 * 0 or SignatureAPI.ERROR_DELETE_CACHEDATA_FAILURE.
 */
package cn.org.bjca.anysign.android.api.cache;

import android.content.Context;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;

public final class CacheManager
{
  private static final String MEMCACHE_SUFFIX = "_anysignMemcache";
  private static final String SUCCESS_TAG = "_success_tag";
  private static CacheManager instance;
  private CacheStore store;
  private Context context;
  private static final int ONE = 1;

  private CacheManager(Context context)
  {
    this.context = context;
  }

  /**
   * The context from the first call is kept, and contexts passed on later calls are ignored.
   */
  public static CacheManager getInstance(Context context) {
    if (instance == null)
    {
      instance = new CacheManager(context);
    }
    return instance;
  } 

  /**
   * When openStore is false, the store from an earlier call is reopened, so one must already
   * exist. closeAfter closes the store after the write.
   */
  private long writeRaw(String name, byte[] data, boolean openStore, boolean closeAfter)
  {
    long l;
    if (openStore)
    {
      this.store = CacheStore.open(name, this.context, true);
    }
    else this.store.reopen(name, true);
    
	// The append result is returned unchanged, and writeRecord treats -1 as failure.
	l = this.store.append(data, 0, data.length);
    

    if (closeAfter) {
      this.store.close();
    }
    return l;
  }

  private byte[] readFirstBytes(String name)
  {
    byte[] val = null;
    this.store = CacheStore.open(name, this.context, true);
    // Only slot 1 is read, where writeBytes keeps its single value.
    val = this.store.read(1);
    this.store.close();
    return val;
  }

  private boolean writeBytes(String name, byte[] data, boolean openStore, boolean closeAfter)
  {
    boolean flag = true;
    if (openStore)
    {
      this.store = CacheStore.open(name, this.context, true);
    }
    else this.store.reopen(name, true);
    
	// Slot 1 holds the single value: an empty slot is appended to and a filled one is overwritten,
	// so repeated writes leave one value.
	if (this.store.read(1) == null)
	  flag = this.store.append(data, 0, data.length) > 0L;
	else
	  flag = this.store.update(1, data, 0, data.length);
    

    if (closeAfter) {
      this.store.close();
    }
    return flag;
  }

  private byte[][] readSessionEntries(String id)
  {
    this.store = CacheStore.open(id + MEMCACHE_SUFFIX, this.context, true);
    byte[][] ret = this.store.readAll();
    this.store.close();
    return ret;
  }

  private byte[] readBytes(String name, int index)
  {
    byte[] bytes = null;

    this.store = CacheStore.open(name, this.context, true);
    bytes = this.store.read(index);
    this.store.close();

    return bytes;
  }

  /**
   * Failure is reported only when a tag exists and differs from "1", so a missing tag reads as not
   * failed and "0" reads as failed.
   */
  private boolean isFailed(String id)
  {
    byte[] tag = null;

    this.store = CacheStore.open(id + SUCCESS_TAG, this.context, true);
    tag = this.store.read(1);
    this.store.close();
    return tag != null && !new String(tag).equals("1");
  }

  /**
   * The bare id is matched against the stored names, not the suffixed record or tag stores.
   */
  public final boolean hasSession(String id)
  {
    String[] names = CacheStore.listNames(this.context);
    int i = names.length;
    for (int j = 0; j < i; j++) {
      String name = names[j];

      if (name.equals(id)) return true;
    }
    return false;
  }

  private boolean writeRecord(String id, int index, byte[] data, boolean openStore, boolean closeAfter)
  {
    String name = id + MEMCACHE_SUFFIX;
    boolean flag = false;
    // two-byte header written before the record data
    byte[] header = { 
      (byte)index, 
      (byte)(index >> 4) };

    // Header and data are two separate appends, and the data is skipped when the header append
    // returns -1. For index 20 the header is {20, 1}, since 20 >> 4 is 1.
    flag = -1L != writeRaw(name, header, openStore, closeAfter);

    if (flag) {
      flag = -1L != writeRaw(name, data, openStore, closeAfter);
    }

    return flag;
  }

  private boolean writeFlag(String id, boolean failed, boolean openStore, boolean closeAfter) { boolean flag = false;

    if (failed) {
      // A failed session stores "0", which isFailed then reports as failed.
      flag = writeBytes(id + SUCCESS_TAG, "0".getBytes(), openStore, closeAfter);
    }
    else {
      flag = writeBytes(id + SUCCESS_TAG, "1".getBytes(), openStore, closeAfter);
    }
    
	return flag;
  }

  public final int checkCaches(String id)
  {
    int ret = 0;
    try {
      String[] names = CacheStore.listNames(this.context);
      boolean flag = true;
      int i = names.length;
      for (int j = 0; j < i; j++) {
        String name = names[j];
        // The id's own stores only: the bare id and its suffixed stores.
        if (name.equals(id) || name.equals(id + MEMCACHE_SUFFIX) || name.equals(id + SUCCESS_TAG))
        {
          this.store = CacheStore.open(name, this.context, false);

          // Once one delete fails, the && skips every later delete, though matching stores are
          // still opened and closed, and the method returns the error code.
          flag = (flag) && (this.store.delete());

          this.store.close();
        }
      }

      if (flag)
      {
        return ret;
      }
      ret = SignatureAPI.ERROR_DELETE_CACHEDATA_FAILURE;
    }
    catch (Exception e) {
      e.printStackTrace();
      ret = SignatureAPI.ERROR_DELETE_CACHEDATA_FAILURE;
    }
    return ret;
  }

  public final int validateSession(String id, boolean shouldDelete, boolean shouldSaveSuccess)
  {
    int i = 0;
    try
    {
      this.store = CacheStore.open(id + MEMCACHE_SUFFIX, this.context, true);

      boolean flag = true;

      flag = (flag) && (this.store.delete());

      // The tag store is deleted only if deleting the record store succeeded.
      flag = (flag) && (this.store.delete(id + SUCCESS_TAG, true));

      this.store.close();

      if (!flag)
      {
        i = SignatureAPI.ERROR_DELETE_CACHEDATA_FAILURE;
      }
    } catch (Exception e) {
      e.printStackTrace();
      i = SignatureAPI.ERROR_DELETE_CACHEDATA_FAILURE;
    }
    return i;
  }

  private byte[][] readEntries(String name)
  {
    this.store = CacheStore.open(name, this.context, true);
    byte[][] entries = this.store.readAll();
    this.store.close();
    return entries;
  }

  private byte[][] readEntriesReadOnly(String name) {
    // This matches readEntries except that it passes false as the third open argument, as
    // checkCaches does before deleting.
    this.store = CacheStore.open(name, this.context, false);
    byte[][] entries = this.store.readAll();
    this.store.close();
    return entries;
  }
}
